package cn.draritro.tools.download2;

/** Download events, delivered on the main looper. */
public interface DownloadJobListener {
	/** Bytes arrived; fileSize is the whole file's length in bytes (-1 while unknown). */
	void onDownloading(DownloadJob job, long fileSize);

	/** state is one of the DownloadJob.STATE_* values. */
	void onDownloadStateChanged(DownloadJob job, int state);
}
