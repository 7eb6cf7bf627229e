package app.core;

import com.prinera.cover.LSApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * The encrypted events waiting to be zipped for upload, one file each under the app's files
 * directory. A file is named by its id, the millisecond time it was stored (made unique), and holds
 * three lines: the Base64 payload, the Base64 wrapped key and the Base64 IV. In the
 * {@link ItemMetadata} records that {@link #getAllEvents()} returns, the timestamp is the id, the
 * title the payload, the subtitle the wrapped key and the url the IV.
 */
public class EventStore {
    private static final String TAG = EventStore.class.getName();
    private static final String STORE_DIR = "event_store";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static EventStore instance;

    private final File dir;
    private long lastId = 0;

    private EventStore(File dir) {
        this.dir = dir;
    }

    public static synchronized EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore(new File(LSApplication.context.getFilesDir(), STORE_DIR));
        }
        return instance;
    }

    public synchronized void store(String message, String key, String iv) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        long id = Math.max(System.currentTimeMillis(), lastId + 1);
        while (new File(dir, String.valueOf(id)).exists()) {
            id++;
        }
        lastId = id;
        Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, String.valueOf(id))), UTF_8);
        try {
            writer.write(message + "\n" + key + "\n" + iv + "\n");
        } finally {
            writer.close();
        }
    }

    public synchronized long getSizeBytes() {
        long bytes = 0;
        for (File file : listFiles()) {
            bytes += file.length();
        }
        return bytes;
    }

    /**
     * Oldest first. A file that cannot be read is logged and left out.
     */
    public synchronized List<ItemMetadata> getAllEvents() {
        List<ItemMetadata> events = ListFactory.newArrayList();
        for (File file : listFiles()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8));
                try {
                    ItemMetadata event = new ItemMetadata();
                    event.setTimestamp(Long.parseLong(file.getName()));
                    event.setTitle(reader.readLine());
                    event.setSubtitle(reader.readLine());
                    event.setUrl(reader.readLine());
                    events.add(event);
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "Cannot read stored event " + file.getName(), e);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "Not a stored event: " + file.getName(), e);
            }
        }
        return events;
    }

    public synchronized void removeEvents(List<Long> ids) {
        for (Long id : ids) {
            new File(dir, String.valueOf(id)).delete();
        }
    }

    private File[] listFiles() {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        // Ids have the same number of digits for centuries, so name order is time order.
        Arrays.sort(files);
        return files;
    }
}
