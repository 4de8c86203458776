package app.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class VersionedContentProto {
  public interface VersionedContentOrBuilder      extends
      MessageLiteOrBuilder {

    /**
     *
     *<pre>
    * Version number of the bytes of contents.
    *</pre>
     *
     * <code>int32 version = 1;</code>
     */
    int getVersion();

    /**
     *
     *<pre>
    * Content bytes.
    *</pre>
     *
     * <code>bytes content = 2;</code>
     */
    ByteString getContent();
  }
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public  static final class VersionedContent extends
      GeneratedMessageLite<
          VersionedContent, VersionedContent.Builder> implements
      VersionedContentOrBuilder {
    public VersionedContent() {
      content_ = ByteString.EMPTY;
    }
    public static final int VERSION_FIELD_NUMBER = 1;
    public int version_;
    /**
     *
     *<pre>
    * Version number of the bytes of contents.
    *</pre>
     *
     * <code>int32 version = 1;</code>
     * @return The version.
     */
    @Override
    public int getVersion() {
      return version_;
    }
    /**
     *
     *<pre>
    * Version number of the bytes of contents.
    *</pre>
     *
     * <code>int32 version = 1;</code>
     * @param value The version to set.
     */
    public final void setVersion(int value) {
      
      version_ = value;
    }
    /**
     *
     *<pre>
    * Version number of the bytes of contents.
    *</pre>
     *
     * <code>int32 version = 1;</code>
     */
    public final void clearVersion() {
      
      version_ = 0;
    }

    public static final int CONTENT_FIELD_NUMBER = 2;
    public ByteString content_;
    /**
     *
     *<pre>
    * Content bytes.
    *</pre>
     *
     * <code>bytes content = 2;</code>
     * @return The content.
     */
    @Override
    public ByteString getContent() {
      return content_;
    }
    /**
     *
     *<pre>
    * Content bytes.
    *</pre>
     *
     * <code>bytes content = 2;</code>
     * @param value The content to set.
     */
    public final void setContent(ByteString value) {
      value.getClass();
  
      content_ = value;
    }
    /**
     *
     *<pre>
    * Content bytes.
    *</pre>
     *
     * <code>bytes content = 2;</code>
     */
    public final void clearContent() {

      content_ = getDefaultInstance().getContent();
    }

    public static VersionedContent parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static VersionedContent parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static VersionedContent parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static VersionedContent parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static VersionedContent parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static VersionedContent parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static VersionedContent parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static VersionedContent parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static VersionedContent parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static VersionedContent parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static VersionedContent parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static VersionedContent parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(VersionedContent prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public  static final class Builder extends
        GeneratedMessageLite.Builder<
            VersionedContent, Builder> implements
        VersionedContentOrBuilder {
      public Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       *
       *<pre>
      * Version number of the bytes of contents.
      *</pre>
       *
       * <code>int32 version = 1;</code>
       * @return The version.
       */
      @Override
      public int getVersion() {
        return instance.getVersion();
      }
      /**
       *
       *<pre>
      * Version number of the bytes of contents.
      *</pre>
       *
       * <code>int32 version = 1;</code>
       * @param value The version to set.
       * @return This builder for chaining.
       */
      public Builder setVersion(int value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      /**
       *
       *<pre>
      * Version number of the bytes of contents.
      *</pre>
       *
       * <code>int32 version = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }

      /**
       *
       *<pre>
      * Content bytes.
      *</pre>
       *
       * <code>bytes content = 2;</code>
       * @return The content.
       */
      @Override
      public ByteString getContent() {
        return instance.getContent();
      }
      /**
       *
       *<pre>
      * Content bytes.
      *</pre>
       *
       * <code>bytes content = 2;</code>
       * @param value The content to set.
       * @return This builder for chaining.
       */
      public Builder setContent(ByteString value) {
        copyOnWrite();
        instance.setContent(value);
        return this;
      }
      /**
       *
       *<pre>
      * Content bytes.
      *</pre>
       *
       * <code>bytes content = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearContent() {
        copyOnWrite();
        instance.clearContent();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new VersionedContent();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "version_",
            "content_",
          };
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000" +
              "\u0001\u0004\u0002\n";
          return GeneratedMessageLite.newMessageInfo(
              DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<VersionedContent> parser = PARSER;
          if (parser == null) {
            synchronized (VersionedContent.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<VersionedContent>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    public static final VersionedContent DEFAULT_INSTANCE;
    static {
      VersionedContent defaultInstance = new VersionedContent();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        VersionedContent.class, defaultInstance);
    }

    public static VersionedContent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile Parser<VersionedContent> PARSER;

    public static Parser<VersionedContent> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
