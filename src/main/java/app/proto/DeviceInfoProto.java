package app.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DeviceInfoProto
{
   public interface DeviceInfoOrBuilder       extends
      MessageLiteOrBuilder
   {
      boolean hasStaticDeviceInfo();

      StaticDeviceInfoProto.StaticDeviceInfo getStaticDeviceInfo();

      boolean hasDynamicDeviceInfo();

      DynamicDeviceInfoProto.DynamicDeviceInfo getDynamicDeviceInfo();
   }

   public static   void registerAllExtensions(ExtensionRegistryLite registry)
  {
      }

   public static   final class DeviceInfo         extends 
      GeneratedMessageLite<
          DeviceInfo, DeviceInfo.Builder> 
      implements 
      DeviceInfoOrBuilder 
   {
      public                static    final int DYNAMIC_DEVICE_INFO_FIELD_NUMBER =         2;
      public                DynamicDeviceInfoProto.DynamicDeviceInfo dynamicDeviceInfo_;
      public                final void clearDynamicDeviceInfo()
      {
            dynamicDeviceInfo_             = null;
      }
      @Override
      public                boolean hasDynamicDeviceInfo()
      {
            return                   dynamicDeviceInfo_             !=         null;
      }
      @Override
      public                DynamicDeviceInfoProto.DynamicDeviceInfo getDynamicDeviceInfo()
      {
         return                   dynamicDeviceInfo_             ==         null
               ?           DynamicDeviceInfoProto.DynamicDeviceInfo.getDefaultInstance()               :                  dynamicDeviceInfo_         ;
      }
      public                final void setDynamicDeviceInfo(             DynamicDeviceInfoProto.DynamicDeviceInfo value)
      {
            value.getClass();
            dynamicDeviceInfo_             =                  value;
      }
      public                final void mergeDynamicDeviceInfo(             DynamicDeviceInfoProto.DynamicDeviceInfo value)
      {
            value.getClass();
            if                   (            dynamicDeviceInfo_             !=                  null             &&                   dynamicDeviceInfo_             !=                  DynamicDeviceInfoProto.DynamicDeviceInfo.DEFAULT_INSTANCE         )
      {
            dynamicDeviceInfo_             =
                  DynamicDeviceInfoProto.DynamicDeviceInfo.newBuilder(                   dynamicDeviceInfo_        )
                  .mergeFrom(value).buildPartial();
      }
            else
      {
            dynamicDeviceInfo_             =                  value;
      }
      }
      public                static    final int STATIC_DEVICE_INFO_FIELD_NUMBER =          1;
      public                StaticDeviceInfoProto.StaticDeviceInfo staticDeviceInfo_;
      public                final void clearStaticDeviceInfo()
      {
            staticDeviceInfo_             = null;
      }
      @Override
      public                boolean hasStaticDeviceInfo()
      {
            return                   staticDeviceInfo_             !=         null;
      }
      @Override
      public                StaticDeviceInfoProto.StaticDeviceInfo getStaticDeviceInfo()
      {
         return                   staticDeviceInfo_             ==         null
               ?           StaticDeviceInfoProto.StaticDeviceInfo.getDefaultInstance()               :                  staticDeviceInfo_         ;
      }
      public                final void setStaticDeviceInfo(             StaticDeviceInfoProto.StaticDeviceInfo value)
      {
            value.getClass();
            staticDeviceInfo_             =                  value;
      }
      public                final void mergeStaticDeviceInfo(             StaticDeviceInfoProto.StaticDeviceInfo value)
      {
            value.getClass();
            if                   (            staticDeviceInfo_             !=                  null             &&                   staticDeviceInfo_             !=                  StaticDeviceInfoProto.StaticDeviceInfo.DEFAULT_INSTANCE         )
      {
            staticDeviceInfo_             =
                  StaticDeviceInfoProto.StaticDeviceInfo.newBuilder(                   staticDeviceInfo_        )
                  .mergeFrom(value).buildPartial();
      }
            else
      {
            staticDeviceInfo_             =                  value;
      }
      }
      public                static   DeviceInfo parseFrom(          java.nio.ByteBuffer data)         
               throws                          InvalidProtocolBufferException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , data);
      }
      public                static   DeviceInfo parseFrom(          java.nio.ByteBuffer data,           ExtensionRegistryLite extensionRegistry)         
               throws                          InvalidProtocolBufferException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , data, extensionRegistry);
      }
      public                static   DeviceInfo parseFrom(          ByteString data)
               throws                           InvalidProtocolBufferException 
      {
         return            GeneratedMessageLite.parseFrom(                    DEFAULT_INSTANCE         , data);
      }
      public                static   DeviceInfo parseFrom(          ByteString data,           ExtensionRegistryLite extensionRegistry)
               throws                          InvalidProtocolBufferException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , data, extensionRegistry);
      }
      public                static   DeviceInfo parseFrom(          byte[] data)         
               throws                          InvalidProtocolBufferException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , data);
      }
      public                static   DeviceInfo parseFrom(          byte[] data,           ExtensionRegistryLite extensionRegistry)         
               throws                          InvalidProtocolBufferException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , data, extensionRegistry);
      }
      public                static   DeviceInfo parseFrom(          java.io.InputStream input)         
               throws                         java.io.IOException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , input);
      }
      public                static   DeviceInfo parseFrom(          java.io.InputStream input,           ExtensionRegistryLite extensionRegistry)         
               throws                         java.io.IOException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , input, extensionRegistry);
      }
      public                static   DeviceInfo parseDelimitedFrom(          java.io.InputStream input)         
               throws                         java.io.IOException 
      {
            return            parseDelimitedFrom(                   DEFAULT_INSTANCE        , input);
      }
      public                static   DeviceInfo parseDelimitedFrom(          java.io.InputStream input,           ExtensionRegistryLite extensionRegistry)         
               throws                         java.io.IOException 
      {
            return            parseDelimitedFrom(                   DEFAULT_INSTANCE        , input, extensionRegistry);
      }
      public                static   DeviceInfo parseFrom(          CodedInputStream input)         
               throws                         java.io.IOException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , input);
      }
      public                static   DeviceInfo parseFrom(          CodedInputStream input,           ExtensionRegistryLite extensionRegistry)         
               throws                         java.io.IOException 
      {
         return           GeneratedMessageLite.parseFrom(                   DEFAULT_INSTANCE        , input, extensionRegistry);
      }
      public                static    Builder newBuilder()
      {
            return                   (             Builder )            DEFAULT_INSTANCE        .createBuilder();
      }
      public                static    Builder newBuilder(             DeviceInfo prototype)
      {
         return                   (             Builder )            DEFAULT_INSTANCE        .createBuilder(prototype);
      }
      public                static    final class Builder extends
             GeneratedMessageLite.Builder<
                  DeviceInfo, Builder> 
      implements 
      DeviceInfoOrBuilder 
      {
                              public                   Builder()
                                   {
                                      super(                                         DEFAULT_INSTANCE                           );
                                   }
                                   @Override
                                   public                                         boolean hasStaticDeviceInfo()
                                   {
                                      return                                     instance                        .hasStaticDeviceInfo();
                                   }
                                   @Override
                                   public                                     StaticDeviceInfoProto.StaticDeviceInfo getStaticDeviceInfo()
                                   {
                                      return                                     instance                        .getStaticDeviceInfo();
                                   }
                                   public                                      Builder setStaticDeviceInfo(StaticDeviceInfoProto.StaticDeviceInfo value)
                                   {
                                      copyOnWrite();
                                      instance                     .setStaticDeviceInfo(value);
                                      return                                              this;
                                   }
                                   public                                      Builder setStaticDeviceInfo(StaticDeviceInfoProto.StaticDeviceInfo.Builder builderForValue)
                                   {
                                      copyOnWrite();
                                      instance                     .setStaticDeviceInfo(builderForValue.build());
                                      return                                              this;
                                   }
                                   public                                      Builder mergeStaticDeviceInfo(StaticDeviceInfoProto.StaticDeviceInfo value)
                                   {
                                      copyOnWrite();
                                      instance                     .mergeStaticDeviceInfo(value);
                                      return                                              this;
                                   }
                                   public                                      Builder clearStaticDeviceInfo()
                                   {
                                      copyOnWrite();
                                      instance                     .clearStaticDeviceInfo();
                                      return                                              this;
                                   }
                                   @Override
                                   public                                         boolean hasDynamicDeviceInfo()
                                   {
                                      return                                     instance                        .hasDynamicDeviceInfo();
                                   }
                                   @Override
                                   public                                     DynamicDeviceInfoProto.DynamicDeviceInfo getDynamicDeviceInfo()
                                   {
                                      return                                     instance                        .getDynamicDeviceInfo();
                                   }
                                   public                                      Builder setDynamicDeviceInfo(DynamicDeviceInfoProto.DynamicDeviceInfo value)
                                   {
                                      copyOnWrite();
                                      instance                     .setDynamicDeviceInfo(value);
                                      return                                              this;
                                   }
                                   public                                      Builder setDynamicDeviceInfo(DynamicDeviceInfoProto.DynamicDeviceInfo.Builder builderForValue)
                                   {
                                      copyOnWrite();
                                      instance                     .setDynamicDeviceInfo(builderForValue.build());
                                      return                                              this;
                                   }
                                   public                                      Builder mergeDynamicDeviceInfo(DynamicDeviceInfoProto.DynamicDeviceInfo value)
                                   {
                                      copyOnWrite();
                                      instance                     .mergeDynamicDeviceInfo(value);
                                      return                                              this;
                                   }
                                   public                                      Builder clearDynamicDeviceInfo()
                                   {
                                      copyOnWrite();
                                      instance                     .clearDynamicDeviceInfo();
                                      return                                              this;
                                   }
      }
      @Override
      @SuppressWarnings(         {"unchecked", "fallthrough"})
      public   final   Object dynamicMethod( GeneratedMessageLite.MethodToInvoke method, 
                         Object arg0, 
                         Object arg1)
                   {
                      switch                      ( method)
                                   {
                            case NEW_MUTABLE_INSTANCE :
                            {
                                  return                                          new                                       DeviceInfo                         ();
                            }
                            case NEW_BUILDER :
                            {
                                  return                                          new                                        Builder();
                            }
                            case BUILD_MESSAGE_INFO :
                            {
                               Object[] objects =                   
                                  new                   Object[] 
                            {
                                    "staticDeviceInfo_",
                                    "dynamicDeviceInfo_",
                            };
                              String info =
            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000" +
            "\u0001\u0009\u0002\u0009";
                              return                                          GeneratedMessageLite.newMessageInfo(
                                  DEFAULT_INSTANCE                        , info, objects);
                            }
                            case GET_DEFAULT_INSTANCE :
                            {
                                  return                                          DEFAULT_INSTANCE                        ;
                            }
                            case GET_PARSER :
                            {
                                   Parser<DeviceInfo> parser =                   PARSER;
                                  if                                          (parser == null)
                                  {
                                     synchronized                                        (DeviceInfo.class)
                                     {
                                        parser =               PARSER;
                                        if                                                  (parser == null)
                                        {
                                           parser =
                                       new                                                 DefaultInstanceBasedParser<
                                       DeviceInfo>(DEFAULT_INSTANCE);
                                       PARSER =               parser;
                                        }
                                     }
                                  }
                                  return           parser;
                               }
                            case GET_MEMOIZED_IS_INITIALIZED :
                                   {
                                     return           (byte) 1;
                                   }
                            case SET_MEMOIZED_IS_INITIALIZED :
                                   {
                                     return           null;
                                   }
                        }
                        throw           new   UnsupportedOperationException();
                 }
      public                static   final DeviceInfo DEFAULT_INSTANCE;
      static                   {
                      DeviceInfo      defaultInstance =                           new                      DeviceInfo                         ();
                             DEFAULT_INSTANCE =            defaultInstance;
                             GeneratedMessageLite.   registerDefaultInstance(
                       DeviceInfo.class,            defaultInstance);
                                }
      public                static   DeviceInfo getDefaultInstance()
      {
         return           DEFAULT_INSTANCE;
      }
      public                static volatile Parser<DeviceInfo> PARSER;
      public                static   Parser<DeviceInfo> parser()
      {
         return           DEFAULT_INSTANCE.getParserForType();
      }
   }
}
