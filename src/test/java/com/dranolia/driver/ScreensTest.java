/*
 * Robolectric smoke tests. Each listed activity class is built through a full setup and must end
 * with exactly one child in its content frame. The demo classes' print methods are then run with
 * System.out captured, to check the number of lines they write and some of their text.
 */
package com.dranolia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.dranolia.driver.clockdemo.ClockDemo;
import com.dranolia.driver.datedemo.DateClockDemo;
import com.dranolia.driver.datedemo.ExceptionDateDemo;
import com.dranolia.driver.datedemo.TimeCheckDemo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Each entry is built on its own, so order does not matter; a failure is named by the class in
     * the assertion message.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            com.dranolia.driver.bwjzpd3.Ehmqoc2Activity.class,
            com.dranolia.driver.bwjzpd3.Lwkitd3Activity.class,
            com.dranolia.driver.bwjzpd3.Qdtxia0Activity.class,
            com.dranolia.driver.bwjzpd3.Wppycb1Activity.class,
            com.dranolia.driver.cwsehlb37.Hahkcb1Activity.class,
            com.dranolia.driver.cwsehlb37.Jvegzc2Activity.class,
            com.dranolia.driver.cwsehlb37.Lcmbta0Activity.class,
            com.dranolia.driver.cwsehlb37.Xdwvld3Activity.class,
            com.dranolia.driver.dsfmhab26.Icdnjb1Activity.class,
            com.dranolia.driver.dsfmhab26.Pwgked3Activity.class,
            com.dranolia.driver.dsfmhab26.Xaubfa0Activity.class,
            com.dranolia.driver.dsfmhab26.Ztdwqc2Activity.class,
            com.dranolia.driver.ersbrj9.Duzexb1Activity.class,
            com.dranolia.driver.ersbrj9.Kcpywa0Activity.class,
            com.dranolia.driver.ersbrj9.Mchfkd3Activity.class,
            com.dranolia.driver.ersbrj9.Udaerc2Activity.class,
            com.dranolia.driver.evwsuib34.Adttzd3Activity.class,
            com.dranolia.driver.evwsuib34.Ctpdxa0Activity.class,
            com.dranolia.driver.evwsuib34.Qutmfb1Activity.class,
            com.dranolia.driver.evwsuib34.Wohvfc2Activity.class,
            com.dranolia.driver.fczxna0.Dngnma0Activity.class,
            com.dranolia.driver.fczxna0.Plpmic2Activity.class,
            com.dranolia.driver.fczxna0.Unuycb1Activity.class,
            com.dranolia.driver.fczxna0.Xxvuxd3Activity.class);

    @Test
    public void everyScreenOpensWithItsLayout() {
        for (Class<? extends Activity> screen : SCREENS) {
            // setup runs create, start, post-create, resume and visible, so whatever onCreate set
            // as content is attached.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // A count of one means a single content view was set.
            assertEquals(screen.getName(), 1, content.getChildCount());
        }
    }

    @Test
    public void demosPrintTheirLines() {
        // Keep the real stream so the finally block can restore it even if a demo throws, which
        // leaves later tests printing normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            ClockDemo.printHello1(null);
            new ClockDemo().checkClockDirection1();
            DateClockDemo.printHello1(null);
            new DateClockDemo().checkClockDirection1();
            ExceptionDateDemo.printHello1(null);
            TimeCheckDemo.printHello1(null);
        } finally {
            System.setOut(out);
        }
        // \R matches any line break, including \n and \r\n, so the split does not depend on the
        // platform separator; split also drops trailing empty strings.
        String[] lines = printed.toString().split("\\R");
        // The six calls together must print exactly six lines.
        assertEquals(6, lines.length);
        assertEquals("Hello", lines[0]);
        // This line depends on the clock, so either message is accepted; the line itself becomes
        // the failure message.
        assertTrue(lines[1], lines[1].startsWith("Ok, time") || lines[1].equals("Time stood still!"));
        // Only the first, second and last lines are checked.
        assertEquals("Hello", lines[5]);
    }
}
