/*
 * Persists objects as encrypted JSON files and reads them back. load and save choose a location
 * from baseDir: when it is empty they use the app's private files through LSApplication.context,
 * otherwise they join baseDir and the file name. Both build a Gson with the multiset and event
 * adapters and pass the text through StringCipher with DeviceRegistrationTask.clientKey, so both
 * directions use the same key. Failures are logged or printed and surface as a null result or a
 * skipped write.
 */
package app.core;

import com.prinera.cover.LSApplication;
import com.prinera.cover.json.MultisetJsonAdapter;
import com.prinera.cover.l.event.serializable.BaseEvent;
import com.prinera.cover.l.event.serializable.UnusualEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonFileStore {

    public static String tag = JsonFileStore.class.getName();
	/**
	 * Generic type token for the string list setting; Gson applies MultisetJsonAdapter only to
	 * values of exactly this type.
	 */
	private static Type type = new StringListSetting().getType();

	/**
	 * Plain string concatenation joins this to the file name, so a non-empty value must end with a
	 * path separator, e.g. "/tmp/" plus "a.json" gives "/tmp/a.json".
	 */
	static String baseDir = null;
	
	public static <T> T load(String file, Class<T> klass) throws FileNotFoundException {
        if (StringUtils.isEmpty(baseDir) && LSApplication.context == null) {
            Logger.error(tag, "Null context. If you're not running from a test, something is very wrong.");
            return null;
        }
		return readStream(openInput(file), klass);
	}

	private static FileInputStream openInput(String file) throws FileNotFoundException {
		if (StringUtils.isEmpty(baseDir)) {
			return LSApplication.context.openFileInput(file);
		} else {
			return new FileInputStream(baseDir + file);
		}
	}

	/**
	 * Reads the whole stream as UTF-8 into memory in 8192-char chunks, decrypts it and parses it
	 * as klass. Any exception yields null, and the stream is closed in every case.
	 */
	public static <T> T readStream(FileInputStream stream, Class<T> klass) {
		Reader reader = null;
		try {

			GsonBuilder builder = new GsonBuilder();
			Gson mapper = builder.registerTypeAdapter(type, new MultisetJsonAdapter())
					.registerTypeAdapter(BaseEvent.class, new EventJsonAdapter()).create();
			reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
			char[] buf = new char[8192];
			int count = 0;
			StringBuilder sb = new StringBuilder();
			// read returns -1 at end of stream, which ends the loop; 0 cannot occur here because
			// the buffer length is non-zero.
			while ((count = reader.read(buf, 0, buf.length)) > 0) {
				sb.append(buf, 0, count);
			}

			String data = sb.toString();

			T rs = mapper.fromJson(StringCipher.decrypt(DeviceRegistrationTask.clientKey, data), klass);
			return rs;
        } catch (StreamCorruptedException e) {
            Logger.error(tag, "Stream Corrupted", e);
            return null;
		} catch (IOException e) {
			Logger.error(tag, "IOException", e);
			return null;
		} catch (Exception e) {
            logException(e);
			return null;
		} finally {
			try {
				Closeables.close(stream, true);
			} catch (IOException ioe) {
				// ignore
			}
		}
	}

	public static void save(Object obj, String file) {
        if (StringUtils.isEmpty(baseDir) && LSApplication.context == null) {
            Logger.error(tag, "Null context. If you're not running from a test, something is very wrong.");
            return;
        }
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(openOutput(file),
					Charset.forName("UTF-8")));
			GsonBuilder builder = new GsonBuilder();
			Gson mapper = builder.registerTypeAdapter(type, new MultisetJsonAdapter())
					.registerTypeAdapter(BaseEvent.class, new EventJsonAdapter()).create();

			String json = mapper.toJson(obj);
			// The whole JSON string is encrypted before writing, mirroring the decrypt step in
			// readStream.
			json = StringCipher.encrypt(DeviceRegistrationTask.clientKey, json);
			writer.write(json);
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
        } catch (Exception e) {
            logException(e);
        }
	}

	private static FileOutputStream openOutput(String file) throws FileNotFoundException {
		if (StringUtils.isEmpty(baseDir)) {
			// Mode 0 is MODE_PRIVATE, which replaces an existing file, like the false append flag
			// on the other branch.
			return LSApplication.context.openFileOutput(file, 0);
		} else {
			return new FileOutputStream(baseDir + file, false);
		}
	}

	/**
	 * Writes plain JSON straight to the given stream, without encryption and without the BaseEvent
	 * adapter, then closes it.
	 */
	public static void writeStream(Object obj, FileOutputStream stream) {
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8")));
			GsonBuilder builder = new GsonBuilder();
			Gson mapper = builder.registerTypeAdapter(type, new MultisetJsonAdapter()).create();
			mapper.toJson(obj, writer);
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
        } catch (Exception e) {
            logException(e);
        }
	}

	/**
	 * Both delete and exists go through the context's files directory and ignore baseDir.
	 */
	public static void delete(String file) {
		LSApplication.context.deleteFile(file);
	}

	public static boolean exists(String filename) {
		File baseDir = LSApplication.context.getFilesDir();
		File target = new File(baseDir, filename);
		return target.exists();
	}

    /**
     * Posts the exception as an UnusualEvent on the event bus before logging it.
     */
    private static void logException(Exception e) {
        EventBusHelper.postUnusual(new UnusualEvent(tag, e));
        Logger.error(tag, "UncaughtException", e);
    }
}
