// Rewrites the android.support references of the given AARs to AndroidX, in place, with the served jetifier.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * Converts each AAR path given as an argument by pairing it with a sibling ".jetified" output,
 * running one default-config processor over all pairs in a single batch, then moving each output
 * back over its input, so all outputs exist before the move loop starts.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Set<FileMapping> files = new HashSet<>();
        for (String path : args) {
            File in = new File(path), out = new File(path + ".jetified");
            files.add(new FileMapping(in, out));
        }
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(files, true, false);
        for (String path : args) {
            // REPLACE_EXISTING is required because the original still exists, and without it the
            // move throws FileAlreadyExistsException.
            Files.move(new File(path + ".jetified").toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
