/*
 * Shows a dialog that cannot be cancelled, collecting an ID number and a real name, checks the ID
 * locally, submits both through DomainFuseRequest.verifyRealName and reports the outcome. The
 * confirm button drives submitRealName. Its network callback parses the reply, writes age and sex
 * into the CommonBackLoginInfo singleton, may open notice or blocking dialogs, and posts message
 * 500 or 501 to resultHandler. The handler re-enables the button, and on 500 it also dismisses the
 * dialog and calls the ResultListener with 0. Both input fields send focus, text and clear-icon
 * events back through the RightEventEditTextListener methods.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.ResUtils;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.http.DomainFuseRequest;
import cn.draritro.gamesdk.fuse.realname.AgeGroupUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends Dialog implements RightEventEditText.RightEventEditTextListener {
	/**
	 * Read once in initViews from MetaDataUtil; it picks the white background, black top text and
	 * the "_majia" icon set instead of the transparent default.
	 */
	private boolean isMaJia = false;
	private Context context;
	private Drawable background;
	private TextView tipsTopText, overseaUserText;
	private Button confirmButton;
	private RightEventEditText idNumberEdit, realNameEdit;
	private ImageView closeImage;
	private ScrollView fragmentContainer;

	private ResultListener resultListener;
	private TipsConfirmDialog confirmDialog;

	/**
	 * Stays 0 unless setRequestType is called, and is passed unchanged to verifyRealName.
	 */
	private int requestType;
	private long lastContactClickTime = 0; //上次点击联系客服的时间戳

	private TipsDialog addictionDialog; //防沉迷提示弹窗

	private KKKGameCallBack gameCallback; //返回实名年龄组

	/**
	 * initViews runs before gameCallback is stored, which works because gameCallback is only read
	 * later, inside the asynchronous verify callback.
	 */
	public RealNameDialog(@NonNull Context context, KKKGameCallBack gameCallback) {
		super(context);
		initViews(context);
		this.gameCallback = gameCallback;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The focus view is shown only while a field has focus, and the clear icon comes back on
		// focus only if the field already holds text.
		if (v == idNumberEdit) {
			if (hasFocus) {
				idNumberEdit.getFocusView().setVisibility(View.VISIBLE);
				if (idNumberEdit.getInputEditText().getText().toString().length() > 0)
					idNumberEdit.showRightIcon();
			} else {
				idNumberEdit.getFocusView().setVisibility(View.GONE);
			}
		} else if (v == realNameEdit) {
			if (hasFocus) {
				realNameEdit.getFocusView().setVisibility(View.VISIBLE);
				if (realNameEdit.getInputEditText().getText().toString().length() > 0)
					realNameEdit.showRightIcon();
			} else {
				realNameEdit.getFocusView().setVisibility(View.GONE);
			}
		}

	}

	private long lastSubmitTime = 0; //上次点击提交时间戳
	/**
	 * lastSubmitTime is set before validation, so a rejected ID also blocks another tap for 5
	 * seconds. For example, tapping at t=0 with an empty ID and again at t=3000 ms leaves the
	 * second tap ignored.
	 */
	private void submitRealName() {
		//防抖动5秒内只能点击一次
		if (System.currentTimeMillis() - lastSubmitTime < 5000) return; //5秒内重复点击，return

		lastSubmitTime = System.currentTimeMillis();
		//验证身份证是否合法
		if (!validateIdNumber(idNumberEdit.getInputEditText().getText().toString())) {
			return;
		}
		// Disabling the button stops more submits until resultHandler receives 500 or 501.
		confirmButton.setText("正在实名登记..");
		confirmButton.setEnabled(false);
		String idNumberInput = idNumberEdit.getInputEditText().getText().toString();
		String realNameInput = realNameEdit.getInputEditText().getText().toString();
		Map<String,String> map = new HashMap<>();
		map.put("user_id",CommonBackLoginInfo.getInstance().userId);
		map.put("id_number",idNumberInput);
		map.put("real_name",realNameInput);
		//提交实名信息
		DomainFuseRequest.verifyRealName(context.getApplicationContext(), realNameInput, idNumberInput, CommonBackLoginInfo.getInstance().userId, requestType, new IRequestCallback() {
			@Override
			public void onResponse(ResultInfo resultInfo) {
				if (resultInfo != null) {
					// Code 0 is success, 4003 opens a notice with a contact option, and any other
					// code shows the server message as a toast; all but the success path post 501
					// at once.
					if (resultInfo.code == 0) {
						//实名验证成功
						if (!TextUtils.isEmpty(resultInfo.data)) {
							try {
								JSONObject jsonObject = new JSONObject(resultInfo.data);
								// getInt throws JSONException if age, sex, real_name_status or
								// real_name_msg is missing, and the catch below then posts 501.
								int age = jsonObject.getInt("age");
								int sex = jsonObject.getInt("sex");
								CommonBackLoginInfo.getInstance().age = age;
								CommonBackLoginInfo.getInstance().sex = sex;
								//返回实名认证的年龄组
								if (age > 0 && gameCallback != null) {
									// The age group is reported only for a positive age, so an age
									// of 0 from the server sends nothing to the game.
									gameCallback.extendFunctionOnFinish("realName", AgeGroupUtils.getAgeGroup(CommonBackLoginInfo.getInstance().age, false));
								}
								String addictionTips = null;
								//是否防沉迷拦截，0：不拦截，1：拦截
								int addictionStatus = 0;
								// addiction_cfg and its two keys are optional; without them
								// addictionStatus stays 0 and addictionTips stays null.
								if (Utils.hasJsonKey(jsonObject, "addiction_cfg")) {
									JSONObject addictionObj = jsonObject.getJSONObject("addiction_cfg");
									if (Utils.hasJsonKey(addictionObj, "is_intercept_login")) {
										addictionStatus = addictionObj.getInt("is_intercept_login");
									}
									if (Utils.hasJsonKey(addictionObj, "intercept_msg")) {
										addictionTips = addictionObj.getString("intercept_msg");
									}
								}
								//real_name_status 1：success 2：弹出提示
								int status = jsonObject.getInt("real_name_status");
								String realNameMsg = jsonObject.getString("real_name_msg");
								// Status 2 shows a separate notice that only dismisses itself; the
								// flow still continues to the interception check below.
								if (status == 2) {
									//弹出提示，点击关闭dialog
									final TipsDialog tipsDialog = new TipsDialog(context);
									tipsDialog.setContentText(realNameMsg);
									tipsDialog.setRightListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											tipsDialog.dismiss();
										}
									});
									tipsDialog.show();
								}

								if (addictionStatus == 1) {
									//防沉迷弹框拦截
									if (addictionDialog == null) {
										// Created only once and reused, so a later interception
										// shows the same dialog with its first message.
										addictionDialog = new TipsDialog(context);
										addictionDialog.setContentText(addictionTips);
										addictionDialog.setRightListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (addictionDialog != null) {
													addictionDialog.dismiss();
												}
												// Tapping the interception dialog ends the whole
												// process; this path never posts 500 or 501, so the
												// real-name dialog stays open with its button
												// disabled until then.
												System.exit(0);
											}
										});
									}
									addictionDialog.show();
								} else {
									if (status == 1) {
										//实名信息登记成功
										ToastUtil.toastInfo(context, "认证成功");
									}
									// Reached whenever the login is not intercepted, whether
									// status is 1, 2 or any other value, so the dialog closes and
									// the listener gets 0.
									resultHandler.sendEmptyMessage(500);
								}
							} catch (JSONException e) {
								Log.e("commonsdk", "解析实名登记接口数据异常");
								ToastUtil.toastInfo(context, "解析实名登记接口数据异常");
								e.printStackTrace();
								resultHandler.sendEmptyMessage(501);
							}
						}
					} else if(resultInfo.code == 4003){
						// The "联系客服" action fetches gm_url the same way as the overseaUserText
						// click in initViews, but without that 5-second guard.
						confirmDialog = TipsConfirmDialog.newNoticeDialog(context, "", resultInfo.msg, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (confirmDialog.isShowing()) {
									confirmDialog.dismiss();
								}
							}
						}, "我知道了", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (confirmDialog.isShowing()) {
									confirmDialog.dismiss();
								}
								DomainFuseRequest.getRealNameGmUrl(context.getApplicationContext(), new IRequestCallback() {
									@Override
									public void onResponse(ResultInfo resultInfo) {
										if (resultInfo != null) {
											if (resultInfo.code == 0) {
												if (!TextUtils.isEmpty(resultInfo.data)) {
													//取实名认证的gm url
													try {
														JSONObject jsonObject = new JSONObject(resultInfo.data);
														String url = jsonObject.getString("gm_url");
														FuseWebActivity.start(context, url);
													} catch (JSONException e) {
														Logger.e( "解析gm url异常");
														e.printStackTrace();
													}
												}
											} else {
												ToastUtil.toastInfo(context, resultInfo.msg);
											}
										}
									}
								});

							}
						}, "联系客服");
						// When manual real-name is off, the dialog's left button is hidden,
						// matching how initViews hides overseaUserText.
						if (CommonBackLoginInfo.getInstance().login_real_name_enable_manual == 0) {
							confirmDialog.left.setVisibility(View.GONE);
						}
						confirmDialog.show();
						// Restores the confirm button at once, while the notice dialog stays on
						// screen.
						resultHandler.sendEmptyMessage(501);
					} else {
						//实名登记失败，提示错误信息
						ToastUtil.toastInfo(context, resultInfo.msg);
						//恢复确认按钮
						resultHandler.sendEmptyMessage(501);
					}
				} else {
					// No result (a network error): the button is usable again.
					resultHandler.sendEmptyMessage(501);
				}
			}
		});
	}

	/**
	 * 隐藏弹窗关闭按钮
	 */
	public void hideCloseButton() {
		closeImage.setVisibility(View.GONE);
	}

	public void showCloseButton() {
		closeImage.setVisibility(View.VISIBLE);
	}


	/**
	 * 过滤姓名中的特殊字符
	 */
	public static String retainChinese(String text) throws PatternSyntaxException {
		//只保留汉字
		String regEx = "[^\u4e00-\u9fa5]";
		// Compiled on every call. Every character outside U+4E00 to U+9FA5 is removed, so "张 三A"
		// becomes "张三".
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		// trim runs after the removal, so it only strips leftover characters at or below space,
		// which the regex has already removed.
		return m.replaceAll("").trim();
	}

	public int getViewId(Context context, String viewName, String type) {
		return ResUtils.getViewId(context, viewName, type);
	}

	/**
	 * UI初始化
	 *
	 */
	private void initViews(Context context) {
		this.context = context;
		isMaJia = MetaDataUtil.getMaJiaFlag(context);
		// Window settings must be made before setContentView so the no-title feature still takes
		// effect.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		setContentView(getViewId( context, "kkk_fuse_real_name", "layout"));
		// Only applied when the orientation is not portrait, and it needs context to be an
		// Activity for the cast.
		if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			//只有横屏时才做调整
			Window window = getWindow();
			WindowManager m = ((Activity)context).getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			p.height = (int) (d.getHeight() * 0.8);
			// Integer division runs first, so a 1005-pixel-wide display gives 1005/8 = 125, then
			// 125*6 = 750. Height is 80% truncated, for example 1080 becomes 864.
			p.width = d.getWidth() / 8 * 6;
			window.setAttributes(p);
		}

		tipsTopText = (TextView) findViewById(getViewId( this.context, "kkk_fuse_tv_tips_top", "id"));
		fragmentContainer = (ScrollView) findViewById(getViewId( this.context, "kkk_fuse_fragment_container", "id"));
		TextView tipsBottomText = (TextView) findViewById(getViewId( this.context, "kkk_fuse_tv_tips_bottom", "id"));

		idNumberEdit = (RightEventEditText) findViewById(getViewId( this.context, "kkk_fuse_reet_id_number", "id"));
		realNameEdit = (RightEventEditText) findViewById(getViewId( this.context, "kkk_fuse_reet_id_name", "id"));
		confirmButton = (Button) findViewById(getViewId( this.context, "kkk_fuse_btn_confirm", "id"));
		closeImage = (ImageView) findViewById(getViewId( this.context, "kkk_fuse_iv_header_close", "id"));
		overseaUserText = (TextView) findViewById(getViewId( this.context, "tv_oversea_user", "id"));
		overseaUserText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		idNumberEdit.getRightReetImg().setVisibility(View.GONE);
		idNumberEdit.getInputEditText().setHint("请输入您的身份证号码");
		idNumberEdit.getInputEditText().setText("");
		idNumberEdit.applyIdNumberFilter();
		idNumberEdit.applyIdNumberLength();
		idNumberEdit.setRightEventEditTextListener(this);
		realNameEdit.getRightReetImg().setVisibility(View.GONE);
		realNameEdit.getInputEditText().setHint("请输入您的真实姓名");
		realNameEdit.getInputEditText().setText("");
		realNameEdit.setRightEventEditTextListener(this);

		if (isMaJia) {
			background = context.getResources().getDrawable(getViewId( this.context, "kkk_fuse_dialog_bg_bottom_white", "drawable"));
			fragmentContainer.setBackgroundDrawable(background);
			tipsTopText.setTextColor(Color.BLACK);
			idNumberEdit.getLeftReetImg().setImageResource(getViewId( this.context, "kkk_fuse_real_number_img_majia", "drawable"));
			idNumberEdit.getRightReetImg().setImageResource(getViewId( this.context, "kkk_fuse_clear_img_majia", "drawable"));
			realNameEdit.getLeftReetImg().setImageResource(getViewId( this.context, "kkk_fuse_real_name_img_majia", "drawable"));
			realNameEdit.getRightReetImg().setImageResource(getViewId( this.context, "kkk_fuse_clear_img_majia", "drawable"));
		} else {
			fragmentContainer.setBackgroundColor(Color.TRANSPARENT);
			idNumberEdit.getLeftReetImg().setImageResource(getViewId( this.context, "kkk_fuse_real_number_img", "drawable"));
			idNumberEdit.getRightReetImg().setImageResource(getViewId( this.context, "kkk_fuse_clear_img", "drawable"));
			realNameEdit.getLeftReetImg().setImageResource(getViewId( this.context, "kkk_fuse_real_name_img", "drawable"));
			realNameEdit.getRightReetImg().setImageResource(getViewId( this.context, "kkk_fuse_clear_img", "drawable"));
		}
		if (MetaDataUtil.getCopyRightFlag(context)) {
			tipsTopText.setText("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，网络游戏用户需要使用有效身份信息进行实名认证，请填写您的有效身份信息");
		}


		// setCloseListener replaces this listener, and then the skip flag and the result of 2 are
		// no longer produced.
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Marks that the user skipped real-name verification before the listener is told
				// with result 2.
				CommonBackLoginInfo.getInstance().is_skip_realname = 1;
				if (resultListener != null) {
					resultListener.onResult(2,null);
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRealName();
			}
		});
		overseaUserText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//防止快速点击跳转
				if (System.currentTimeMillis() - lastContactClickTime < 5000) {
					//点击时间间隔太快，不做处理
					Log.e("commonsdk", "点击实名页面客服跳转间隔太快");
				} else {
					// The click time is recorded before the request, so a second tap within 5
					// seconds is only logged, even while the first request is still running.
					lastContactClickTime = System.currentTimeMillis();
					DomainFuseRequest.getRealNameGmUrl(context.getApplicationContext(), new IRequestCallback() {
						@Override
						public void onResponse(ResultInfo resultInfo) {
							if (resultInfo != null) {
								if (resultInfo.code == 0) {
									if (!TextUtils.isEmpty(resultInfo.data)) {
										//取实名认证的gm url
										try {
											JSONObject jsonObject = new JSONObject(resultInfo.data);
											String url = jsonObject.getString("gm_url");
											FuseWebActivity.start(context, url);
										} catch (JSONException e) {
											Logger.e("解析gm url异常");
											e.printStackTrace();
										}
									}
								} else {
									ToastUtil.toastInfo(context, resultInfo.msg);
								}
							}
						}
					});
				}
			}
		});
		// Hides the customer-service link when manual real-name is disabled; the same flag also
		// hides a button in the 4003 dialog.
		if (CommonBackLoginInfo.getInstance().login_real_name_enable_manual == 0) {
			overseaUserText.setVisibility(View.GONE);
		}
	}

	/**
	 * Created by the field initializer when the dialog is constructed, so it is bound to the
	 * Looper of that thread, normally the UI thread.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any code other than 500 or 501 is ignored.
			switch (msg.what) {
				case 500: //实名登记成功
					confirmButton.setText("确认");
					confirmButton.setEnabled(true);
					dismiss();
					if (resultListener != null) {
						resultListener.onResult(0,null);
					}
					break;
				case 501:  //恢复确认按钮
					confirmButton.setText("确认");
					confirmButton.setEnabled(true);
					break;
			}
		}
	};

	private boolean checkIdCardFormat(String id) {
		// The first branch is the 18-character form: a region prefix starting with 1 to 9, a year
		// beginning 18, 19, 2x or 3x, month 01 to 12, a day part, three digits and a final digit,
		// X or x. The second branch is the 15-digit form with a 2-digit year. Only the shape is
		// checked, so a value such as 110101199003071234 passes without its last character being
		// computed from the others.
		String regex = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";

		if (id.matches(regex)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Sets a fixed value of 1; there is no way to go back to 0.
	 */
	public void setRequestType() {
		this.requestType = 1;
	}

	/**
	 * 验证身份证号是否合法
	 */
	private boolean validateIdNumber(final String idNumber) {
		//验证身份证格式
		if (TextUtils.isEmpty(idNumber)) {
			//身份证不能为空
			ToastUtil.toastInfo(context, "身份证号不能为空");
		} else if (idNumber.length() != 18 && idNumber.length() != 15) {
			//身份证号长度不正确
			ToastUtil.toastInfo(context, "身份证号长度不正确");
		} else if (!checkIdCardFormat(idNumber)) {
			//判断身份证格式是否正确
			ToastUtil.toastInfo(context, "身份证格式错误");
		} else {
			// The checks run in order, empty, then length 15 or 18, then regex, and only the first
			// failure is shown as a toast.
			return true;
		}
		return false;
	}

	/**
	 * Replaces the default close handling set in initViews, including the dismiss call.
	 */
	public void setCloseListener(View.OnClickListener closeListener) {
		closeImage.setOnClickListener(closeListener);
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * In this class, result is 0 after success (code 500) and 2 when closeImage is tapped. msg is
	 * always null.
	 */
	public interface ResultListener {
		/**
		 *
		 * @param result 0:success  2:close
		 */
		void onResult(int result, String msg);
	}

	@Override
	public void beforeTextChanged(View view, CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(View view, CharSequence charSequence, int start, int before, int count) {
		// Only the real-name field is filtered; ID input is limited by the filter and length rules
		// applied in initViews.
		if (view == realNameEdit.getInputEditText()) {
			String input = charSequence.toString();
			String result = retainChinese(charSequence.toString());
			// setText fires onTextChanged again, but the second pass finds the text already
			// filtered, which ends the loop. For example, typing "李a" is rewritten to "李".
			if (!input.equals(result)) {
				realNameEdit.getInputEditText().setText(result);
				// Moves the cursor to the end, since setText would otherwise leave it at the
				// start.
				realNameEdit.getInputEditText().setSelection(result.length());
			}
		}
	}

	@Override
	public void afterTextChanged(View view, Editable editable) {

	}

	@Override
	public void onRightIconClick(View view) {
		// Clears the tapped field and hides its clear icon; onFocusChange shows the icon again
		// only when text is present.
		if (view == idNumberEdit) {
			idNumberEdit.getInputEditText().setText("");
			idNumberEdit.hideRightIcon();
		} else if (view == realNameEdit) {
			realNameEdit.getInputEditText().setText("");
			realNameEdit.hideRightIcon();
		}
	}
}
