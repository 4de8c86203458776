package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class StaticDeviceInfoProto {
  public interface StaticDeviceInfoOrBuilder extends
      MessageLiteOrBuilder {
  }

  /**
   * No field of this message is named anywhere, so it holds none; unknown fields are kept.
   */
  public static final class StaticDeviceInfo extends
      GeneratedMessageLite<
          StaticDeviceInfo, StaticDeviceInfo.Builder> implements
      StaticDeviceInfoOrBuilder {

    public static Builder newBuilder(StaticDeviceInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
            StaticDeviceInfo, Builder> implements
        StaticDeviceInfoOrBuilder {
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
          return new StaticDeviceInfo();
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
          Parser<StaticDeviceInfo> parser = PARSER;
          if (parser == null) {
            synchronized (StaticDeviceInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<StaticDeviceInfo>(DEFAULT_INSTANCE);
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

    public static final StaticDeviceInfo DEFAULT_INSTANCE;
    static {
      StaticDeviceInfo defaultInstance = new StaticDeviceInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
          StaticDeviceInfo.class, defaultInstance);
    }

    public static StaticDeviceInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<StaticDeviceInfo> PARSER;
  }
}
