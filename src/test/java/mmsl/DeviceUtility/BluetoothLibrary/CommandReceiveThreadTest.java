/*
 * Builds a CommandReceiveThread over an empty input stream with a null second argument and calls
 * writeToFileHex directly, without starting the thread, aiming it at a file in a temporary folder.
 * The file must then hold the bytes as two-digit lowercase hex with no separators, so 00 21 FF 6E
 * become 0021ff6e.
 */
package mmsl.DeviceUtility.BluetoothLibrary;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The WSQ hex dump goes to the file the receive thread names (its AakashWSQ/hexfulldata.txt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandReceiveThreadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wsqHexIsWrittenToTheGivenFile() throws Exception {
        File target = new File(folder.getRoot(), "hexfulldata.txt");
        CommandReceiveThread thread = new CommandReceiveThread(new ByteArrayInputStream(new byte[0]), null);
        thread.writeToFileHex(new byte[]{0x00, 0x21, (byte) 0xFF, 0x6E}, target.getPath());
        assertEquals("0021ff6e", new String(Files.readAllBytes(target.toPath()), StandardCharsets.US_ASCII));
    }
}
