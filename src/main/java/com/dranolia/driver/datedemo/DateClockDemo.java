/*
 * Collects independent demonstration methods with no fields, so calls share no state and need no
 * particular order. Besides static greeting printers, it offers clock checks that compare up to
 * three System.currentTimeMillis readings, wrappers that turn a checked exception into an
 * unchecked one, short empty loops, and factories for fresh Date objects. Every numbered variant
 * within a name stem repeats its siblings' body, so the numbers select no different behaviour.
 */
package com.dranolia.driver.datedemo;

import java.util.Date;

public class DateClockDemo {
    /**
     * Writes "Hello" and a line separator to standard output; because it is static, it can be
     * called on the class without constructing an instance.
     */
    public static void printHello5(String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello4(String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello3(String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello2(String[] args) {
        System.out.println("Hello");
    }
    
    public static void printHello1(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Classifies clock movement from separate readings: the second is compared with the baseline
     * to detect a backward step, and a third, taken only when that test fails, decides between
     * "stood still" and "moving forward".
     */
    public void checkClockDirection8() {
        long startTime = System.currentTimeMillis();
        // True only if the system clock was adjusted backwards between readings, since
        // currentTimeMillis tracks wall time, not elapsed time.
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            // For a baseline of 5000 and a third reading of 5002, this branch runs; a third
            // reading of 5000 would have printed the "stood still" line instead.
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection7() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection6() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection5() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection4() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection3() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection2() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    public void checkClockDirection1() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    
    /**
     * Always ends by throwing: the try block's checked Exception is caught immediately and
     * rethrown wrapped in a RuntimeException, which keeps the signature free of a throws clause.
     */
    public void throwWrapped7() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // Passing e as the cause keeps the original stack trace reachable through getCause();
            // the wrapper's message is "java.lang.Exception: Failed".
            throw new RuntimeException(e);
        }
    }
    
    public void throwWrapped6() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void throwWrapped5() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void throwWrapped4() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void throwWrapped3() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void throwWrapped2() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void throwWrapped1() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ten empty iterations with i running from 0 through 9; nothing is computed, stored or
     * printed.
     */
    public void idleLoop3() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void idleLoop2() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void idleLoop1() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    /**
     * Returns a newly allocated Date set to the moment of the call, so two calls yield distinct
     * objects that callers may change independently.
     */
    public Date getCurrentDate7() {
        return new Date();
    }
    
    public Date getCurrentDate6() {
        return new Date();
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
    
    public Date getCurrentDate2() {
        return new Date();
    }
    
    public Date getCurrentDate1() {
        return new Date();
    }
}
