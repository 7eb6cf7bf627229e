package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prinera.cover.LSApplication;
import com.prinera.cover.scoring.CtrRanker;
import com.prinera.cover.AppScore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encrypted JSON files that the rankers keep, here a CtrRanker's run counts (a Multiset). */
@RunWith(RobolectricTestRunner.class)
public class JsonFileStoreTest {

    private static final String FILE = "ctr-store-test";
    private static final RankerConfig CONFIG = new RankerConfig(0, 10, false);

    @Test
    public void aSavedRankerLoadsBackWithItsRunCounts() throws Exception {
        CtrRanker ranker = CtrRanker.loadFromDiskOrCreate(FILE, CONFIG);
        ranker.addLockscreenRunApp("com.example.mail", null);
        ranker.addLockscreenRunApp("com.example.mail", null);
        ranker.addLockscreenRunApp("com.example.maps", null);
        ranker.archiveJson();

        byte[] stored = Files.readAllBytes(new File(LSApplication.context.getFilesDir(), FILE).toPath());
        assertFalse(new String(stored, StandardCharsets.UTF_8).contains("com.example"));

        Map<String, AppScore> loaded = CtrRanker.loadFromDiskOrCreate(FILE, CONFIG).rank(null);
        assertEquals(2, loaded.size());
        assertEquals(2, loaded.get("com.example.mail").launchCount);
        assertEquals(1, loaded.get("com.example.maps").launchCount);
    }
}
