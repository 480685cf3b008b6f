package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The spare spoken prompts, in the order they were added.
 */
public class SdkTtsManager {
    private static final SdkTtsManager INSTANCE = new SdkTtsManager();

    public final List<String> prompts = new ArrayList<>();

    public static SdkTtsManager getInstance() {
        return INSTANCE;
    }

    public void add(String prompt) {
        prompts.add(prompt);
    }

    public void clear() {
        prompts.clear();
    }
}
