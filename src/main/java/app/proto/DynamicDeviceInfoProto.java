package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DynamicDeviceInfoProto {
  public interface DynamicDeviceInfoOrBuilder extends
      MessageLiteOrBuilder {
  }

  /**
   * No field of this message is named anywhere, so it holds none; unknown fields are kept.
   */
  public static final class DynamicDeviceInfo extends
      GeneratedMessageLite<
          DynamicDeviceInfo, DynamicDeviceInfo.Builder> implements
      DynamicDeviceInfoOrBuilder {

    public static Builder newBuilder(DynamicDeviceInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
            DynamicDeviceInfo, Builder> implements
        DynamicDeviceInfoOrBuilder {
      public Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new DynamicDeviceInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
          Object[] objects = null;
          String info = "\u0000\u0000";
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<DynamicDeviceInfo> parser = PARSER;
          if (parser == null) {
            synchronized (DynamicDeviceInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<DynamicDeviceInfo>(DEFAULT_INSTANCE);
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

    public static final DynamicDeviceInfo DEFAULT_INSTANCE;
    static {
      DynamicDeviceInfo defaultInstance = new DynamicDeviceInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
          DynamicDeviceInfo.class, defaultInstance);
    }

    public static DynamicDeviceInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<DynamicDeviceInfo> PARSER;
  }
}
