/*
 * Provides self-contained demonstration methods with no fields, so they share no state and can run
 * in any order. Static greeting printers write to standard output, clock checks compare a fixed
 * baseline with later System.currentTimeMillis readings, and exception wrappers convert a checked
 * failure into an unchecked one. Empty loops run ten times, and date factories return a new Date
 * on each call. Parameters, caught exceptions and baselines are declared final, so none of them
 * can be reassigned inside a method.
 */
package com.dranolia.driver.datedemo;

import java.util.Date;

public class TimeCheckDemo {
    /**
     * Static printer that outputs "Hello" with a trailing line separator; the final modifier only
     * stops args from being reassigned in the body.
     */
    public static void printHello6(final String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello5(final String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello4(final String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello3(final String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello2(final String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello1(final String[] args) {
        System.out.println("Hello");
    }

    /**
     * Returns the current date.
     * @return the current date.
     */
    public Date getCurrentDate7() {
        // A fresh Date is built on each call from the current millisecond time, so two calls never
        // return the same object.
        return new Date();
    }
    
    public void throwWrapped5() {
        try {
            // Raised and caught locally; the final catch parameter cannot be reassigned before it
            // is wrapped.
            throw new Exception("Failed");
        } catch (final Exception e) {
            // RuntimeException(Throwable) keeps e as the cause and takes "java.lang.Exception:
            // Failed" as its message, which lets the method throw without declaring it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares a final baseline with two later readings: one to detect a backward step and, if
     * that test fails, another for equality, so the equality check may see a newer value than the
     * first comparison.
     */
    public void checkClockDirection7() {
        final long startTime = System.currentTimeMillis();
        // Only a backward adjustment of the system clock, not normal running, makes a later
        // reading smaller than the baseline.
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            // With a baseline of 7000, a second reading of 7000 and a third reading of 7003,
            // neither earlier test matches and this line prints.
            System.out.println("Ok, time still moving forward");
        }
    }
    
    /**
     * Iterates ten times (i from 0 to 9) with an empty body, changing no state and printing
     * nothing.
     */
    public void idleLoop5() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void checkClockDirection6() {
        final long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void idleLoop4() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void idleLoop3() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public Date getCurrentDate6() {
        return new Date();
    }
    
    public void idleLoop2() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public void throwWrapped4() {
        try {
            throw new Exception("Failed");
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void throwWrapped3() {
        try {
            throw new Exception("Failed");
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date getCurrentDate5() {
        return new Date();
    }
    
    public Date getCurrentDate4() {
        return new Date();
    }

    public Date getCurrentDate3() {
        return new Date();
    }
    
    public void throwWrapped2() {
        try {
            throw new Exception("Failed");
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void throwWrapped1() {
        try {
            throw new Exception("Failed");
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void idleLoop1() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void checkClockDirection5() {
        final long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection4() {
        final long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection3() {
        final long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public Date getCurrentDate2() {
        return new Date();
    }
    
    public void checkClockDirection2() {
        final long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public Date getCurrentDate1() {
        return new Date();
    }
    
    public void checkClockDirection1() {
        final long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
}
