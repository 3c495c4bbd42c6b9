/*
 * Deep-copies an object by writing it to an in-memory object stream and reading it back.
 */
package cn.draritro.gamesdk.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copy through Java serialization.
 */
public class EntityCloneUtil {
	/**
	 * Returns a serialized copy of entity; if it cannot be copied, the entity itself.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T clone(T entity) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(entity);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (T) in.readObject();
			}
		} catch (Exception e) {
			// Any failure, such as NotSerializableException, is logged and the same object is
			// returned, so later changes to the result also change the input.
			Logger.e("clone failed: " + e);
			return entity;
		}
	}
}
