/*
 * Holds stateless demonstration methods: with no fields, nothing carries over between calls and no
 * call order is required. Static printHello variants print a greeting, and checkClockDirection
 * variants report how successive wall-clock readings relate. throwWrapped variants always fail
 * with an unchecked wrapper around a checked exception, idleLoop variants do nothing for ten
 * iterations, and getCurrentDate variants return the current time as a new Date.
 */
package com.dranolia.driver.datedemo;

import java.util.Date;

public class ExceptionDateDemo {
    /**
     * Prints "Hello" on its own line to System.out; it is static, so no instance is needed.
     */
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
     * The second and third readings are separate calls, so the equality test does not reuse the
     * value just compared for "less than"; a clock tick between them moves the result to the final
     * branch.
     */
    public void checkClockDirection4() {
        long startTime = System.currentTimeMillis();
        // Can only hold if the system clock is set back, because each reading is in wall-clock
        // milliseconds since the epoch.
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            // Example: baseline 200, second reading 200 and third reading 201 give this message.
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Loops i from 0 up to but not including 10 with no body, leaving all state unchanged.
     */
    public void idleLoop9() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void idleLoop8() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void idleLoop7() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void idleLoop6() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    /**
     * Each call builds a separate Date for the current instant; Date is mutable, so returning a
     * fresh one keeps callers from seeing each other's changes.
     */
    public Date getCurrentDate7() {
        return new Date();
    }
    
    public void throwWrapped7() {
        try {
            // Thrown and caught within the same method, so the checked exception never escapes in
            // its own form.
            throw new Exception("Failed");
        } catch (Exception e) {
            // Wrapping keeps the exception as the cause; the RuntimeException message becomes
            // "java.lang.Exception: Failed", taken from the cause's toString().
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

    public Date getCurrentDate6() {
        return new Date();
    }
    
    public void throwWrapped5() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void idleLoop5() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void idleLoop4() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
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
    
    public void idleLoop3() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
    
    public void throwWrapped4() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void idleLoop2() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public Date getCurrentDate5() {
        return new Date();
    }
    
    public void throwWrapped3() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public void idleLoop1() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public Date getCurrentDate4() {
        return new Date();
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

    public Date getCurrentDate3() {
        return new Date();
    }
    
    /**
     * Returns the current date.
     * @return the current date.
     */
    public Date getCurrentDate2() {
        return new Date();
    }
    
    /**
     * Returns the current date.
     * @return the current date.
     */
    public Date getCurrentDate1() {
        return new Date();
    }
}
