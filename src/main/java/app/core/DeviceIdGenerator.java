/*
 * Builds a hyphenated uppercase identifier from a ten-byte block and a prefix of the device's hex
 * ID. The block holds the seconds, the milliseconds, a process-wide counter and the low 16 bits of
 * the process ID. The constructor stores the result in a static field, so toString on any instance
 * returns the ID from the most recent construction.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Generates an ID from the current time, a sequence number, the process ID and the device's ID.
 */
final class DeviceIdGenerator {
    private static final AtomicLong sequence = new AtomicLong(0);
    private static String deviceId;

    public DeviceIdGenerator(final DeviceInfo2 deviceInfo) {
        final byte[] byteArr = new byte[10];

        long timeStamp = new Date().getTime();
        // For 5,250 ms these give 5 seconds and 250 ms, which are stored as bytes 00 00 00 05 and
        // 00 FA.
        long secondsSinceEpoch = (long) (timeStamp / 1000L);
        long millisecondsFraction = (long) (timeStamp % 1000L);

        ByteBuffer buffer1 = ByteBuffer.allocate(4);
        buffer1.putInt((int) secondsSinceEpoch);

        buffer1.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer1).position(0);

        byte[] bytes1 = buffer1.array();

        byteArr[0] = bytes1[0];
        byteArr[1] = bytes1[1];
        byteArr[2] = bytes1[2];
        byteArr[3] = bytes1[3];

        byte[] bytes2 = toShortBytes(millisecondsFraction);

        byteArr[4] = bytes2[0];
        byteArr[5] = bytes2[1];

        long seq = sequence.incrementAndGet();

        // Only the low 16 bits of the counter are kept, so counter values 65,536 apart produce the
        // same two bytes.
        byte[] bytes3 = toShortBytes(seq);

        byteArr[6] = bytes3[0];
        byteArr[7] = bytes3[1];

        int myPid = android.os.Process.myPid();

        short shortPid = Integer.valueOf(myPid).shortValue();
        byte[] bytes4 = toShortBytes(shortPid);

        byteArr[8] = bytes4[0];
        byteArr[9] = bytes4[1];

        final String androidId = CrashLogger.toHex(deviceInfo.getDeviceId());
        final String objectId = CrashLogger.toHex(byteArr);

        // objectId needs at least 20 characters and androidId at least 12, or substring throws;
        // the parts are 12, 4, 4 and 12 characters long.
        deviceId = String.format(Locale.US, "%s-%s-%s-%s", objectId.substring(0, 12),
            objectId.substring(12, 16), objectId.subSequence(16, 20), androidId.substring(0, 12)).toUpperCase(Locale.US);
    }

    private static byte[] toShortBytes(long seconds) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short) seconds);
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(0);
        byte[] result = buffer.array();
        return result;
    }

    @Override
    public final String toString() {
        return deviceId;
    }
}
