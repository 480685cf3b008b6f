/*
 * Keeps one static stack of open pages shared across the process. push puts a page on top, pop
 * takes it off, and dispatchConfiguration passes a new configuration to every page.
 */
package unnamed;

import android.content.res.Configuration;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The pages that are open, the last started on top.
 */
public class PageStack {
    private static final Deque<Page> PAGES = new ArrayDeque<>();

    public static void push(Page page) {
        // ArrayDeque rejects null, so pushing a null page throws NullPointerException.
        PAGES.push(page);
    }

    public static Page pop() {
        // poll and peek return null on an empty stack instead of throwing.
        return PAGES.poll();
    }

    public static Page getTopPage() {
        return PAGES.peek();
    }

    public static int size() {
        return PAGES.size();
    }

    public static void dispatchConfiguration(Configuration newConfig) {
        // Pages are visited from the top down.
        for (Page page : PAGES) {
            page.onConfigurationChanged(newConfig);
        }
    }
}
