package unnamed;

import com.valdevia.android.pages.api.IPagesService;

/**
 * Closes the pages that are still open.
 */
public class ResourceReleaser {
    public static void release() {
        while (PageStack.size() > 0) {
            ServiceLocator.get(IPagesService.class).finishTopPage();
        }
    }
}
