/*
 * Serializes one FlatBuffers table with fifteen scalar fields in slots 0 through 14. Each field is
 * written with a zero default, so FlatBufferBuilder omits a field equal to zero unless
 * forceDefaults is on, and readers then get 0 from the default. createObject opens the table, adds
 * the fields from the largest type to the smallest (doubles, longs, ints, floats, then the byte)
 * and returns the table offset from endObject. The order of the add calls affects only alignment
 * and padding, not which slot a field lands in.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ObjectBuilder extends Table {
    /**
     * Each adder fixes its slot index, so the parameter order of createObject and the slot numbers
     * must stay in step with the schema readers use.
     */
    public static void addLong0(FlatBufferBuilder builder, long long0) { builder.addLong(0, long0, 0L); }
    public static void addLong1(FlatBufferBuilder builder, long long1) { builder.addLong(1, long1, 0L); }
    public static void addLong2(FlatBufferBuilder builder, long long2) { builder.addLong(2, long2, 0L); }
    public static void addFloat9(FlatBufferBuilder builder, float float9) { builder.addFloat(9, float9, 0.0f); }
    public static void addFloat10(FlatBufferBuilder builder, float float10) { builder.addFloat(10, float10, 0.0f); }
    public static void addFloat11(FlatBufferBuilder builder, float float11) { builder.addFloat(11, float11, 0.0f); }
    public static int createObject(FlatBufferBuilder builder,
            long long0,
            long long1,
            long long2,
            double double3,
            double double4,
            double double5,
            float float6,
            float float7,
            float float8,
            float float9,
            float float10,
            float float11,
            int int12,
            int int13,
            byte byte14) {
        // The 15 passed here must cover every slot index used below, 0 to 14, or the vtable is too
        // small for the later add calls.
        builder.startObject(15);
        // Writing the 8-byte fields first lets the 4-byte and 1-byte fields follow with little
        // padding. For example, a byte written before a double could force up to 7 bytes of
        // padding to realign the double.
        addDouble5(builder, double5);
        addDouble4(builder, double4);
        addDouble3(builder, double3);
        addLong2(builder, long2);
        addLong1(builder, long1);
        addLong0(builder, long0);
        // The ints and floats are both 4 bytes wide, so their relative order costs no padding, and
        // the single byte goes last.
        addInt13(builder, int13);
        addInt12(builder, int12);
        addFloat11(builder, float11);
        addFloat10(builder, float10);
        addFloat9(builder, float9);
        addFloat8(builder, float8);
        addFloat7(builder, float7);
        addFloat6(builder, float6);
        addByte14(builder, byte14);
        // The returned int is an offset inside the builder's buffer, to be passed to finish or
        // stored as a field of a parent table.
        return endObject(builder);
    }
    public static void addDouble3(FlatBufferBuilder builder, double double3) { builder.addDouble(3, double3, 0.0); }
    public static void addDouble4(FlatBufferBuilder builder, double double4) { builder.addDouble(4, double4, 0.0); }
    public static void addDouble5(FlatBufferBuilder builder, double double5) { builder.addDouble(5, double5, 0.0); }
    public static void addFloat6(FlatBufferBuilder builder, float float6) { builder.addFloat(6, float6, 0.0f); }
    public static void addFloat7(FlatBufferBuilder builder, float float7) { builder.addFloat(7, float7, 0.0f); }
    public static void addFloat8(FlatBufferBuilder builder, float float8) { builder.addFloat(8, float8, 0.0f); }
    public static void addInt12(FlatBufferBuilder builder, int int12) { builder.addInt(12, int12, 0); }
    public static void addInt13(FlatBufferBuilder builder, int int13) { builder.addInt(13, int13, 0); }
    public static void addByte14(FlatBufferBuilder builder, byte byte14) { builder.addByte(14, byte14, 0); }
    /**
     * Must follow a startObject on the same builder, with no other table left open.
     */
    public static int endObject(FlatBufferBuilder builder) { return builder.endObject(); }
}
