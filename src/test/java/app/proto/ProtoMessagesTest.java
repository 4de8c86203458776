/*
 * Plain JUnit checks of generated protobuf messages. They cover a byte round trip of
 * VersionedContent, presence tracking of DeviceInfo's two message fields through set, merge and
 * clear, and parse failures on cut or invalid bytes. STATIC_PART and DYNAMIC_PART are empty
 * default instances, so the tests show that presence comes from setting a field, not from its
 * content.
 */
package app.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

import java.util.Arrays;

public class ProtoMessagesTest {
    private static final StaticDeviceInfoProto.StaticDeviceInfo STATIC_PART =
            StaticDeviceInfoProto.StaticDeviceInfo.getDefaultInstance();
    private static final DynamicDeviceInfoProto.DynamicDeviceInfo DYNAMIC_PART =
            DynamicDeviceInfoProto.DynamicDeviceInfo.getDefaultInstance();

    @Test
    public void versionedContentRoundTripsAndDefaultsToEmptyContent() throws Exception {
        VersionedContentProto.VersionedContent message = VersionedContentProto.VersionedContent.newBuilder()
                .setVersion(7).setContent(ByteString.copyFromUtf8("abc")).build();
        VersionedContentProto.VersionedContent parsed =
                VersionedContentProto.VersionedContent.parseFrom(message.toByteArray());
        // The parsed message must equal the original field for field, and the version and UTF-8
        // content must survive.
        assertEquals(message, parsed);
        assertEquals(7, parsed.getVersion());
        assertEquals("abc", parsed.getContent().toStringUtf8());
        // A message with no content set returns an empty ByteString, not null.
        assertTrue(VersionedContentProto.VersionedContent.getDefaultInstance().getContent().isEmpty());
    }

    @Test
    public void deviceInfoSetsMergesClearsAndRoundTripsItsParts() throws Exception {
        DeviceInfoProto.DeviceInfo both = DeviceInfoProto.DeviceInfo.newBuilder()
                .setStaticDeviceInfo(STATIC_PART).setDynamicDeviceInfo(DYNAMIC_PART).build();
        DeviceInfoProto.DeviceInfo parsed = DeviceInfoProto.DeviceInfo.parseFrom(both.toByteArray());
        // Setting a message field, even to an empty default instance, marks it present, and the
        // mark survives serialising.
        assertTrue(parsed.hasStaticDeviceInfo());
        assertTrue(parsed.hasDynamicDeviceInfo());

        // The default DeviceInfo encodes to no fields, so parsing it back leaves both parts
        // absent.
        DeviceInfoProto.DeviceInfo none = DeviceInfoProto.DeviceInfo.parseFrom(
                DeviceInfoProto.DeviceInfo.getDefaultInstance().toByteArray());
        assertFalse(none.hasStaticDeviceInfo());
        assertFalse(none.hasDynamicDeviceInfo());

        // The builder starts as a copy of parsed; merging into fields that are already present
        // keeps them present.
        DeviceInfoProto.DeviceInfo.Builder builder = DeviceInfoProto.DeviceInfo.newBuilder(parsed)
                .mergeStaticDeviceInfo(STATIC_PART).mergeDynamicDeviceInfo(DYNAMIC_PART);
        assertTrue(builder.hasStaticDeviceInfo());
        // Clearing one part leaves the other untouched in the built message.
        builder.clearStaticDeviceInfo();
        assertFalse(builder.build().hasStaticDeviceInfo());
        assertTrue(builder.build().hasDynamicDeviceInfo());
        // A getter on an absent message field returns the default instance, which equals
        // STATIC_PART.
        assertEquals(STATIC_PART, none.getStaticDeviceInfo());
    }

    @Test
    public void truncatedOrMalformedBytesFailToParse() {
        byte[] message = VersionedContentProto.VersionedContent.newBuilder()
                .setVersion(7).setContent(ByteString.copyFromUtf8("abc")).build().toByteArray();
        // The first three bytes end in the middle of the encoding, and parseFrom must throw
        // instead of returning a partial message.
        byte[] firstThree = Arrays.copyOf(message, 3);
        assertThrows(InvalidProtocolBufferException.class,
                () -> VersionedContentProto.VersionedContent.parseFrom(firstThree));
        byte[] deviceInfo = DeviceInfoProto.DeviceInfo.newBuilder().setStaticDeviceInfo(STATIC_PART).build().toByteArray();
        // Keeping only the first byte leaves a tag with no value after it.
        assertThrows(InvalidProtocolBufferException.class,
                () -> DeviceInfoProto.DeviceInfo.parseFrom(Arrays.copyOf(deviceInfo, 1)));
        // A lone 0xFF byte has the varint continuation bit set and nothing after it, so it is not
        // a complete tag.
        assertThrows(InvalidProtocolBufferException.class,
                () -> DeviceInfoProto.DeviceInfo.parseFrom(new byte[] {(byte) 0xFF}));
    }
}
