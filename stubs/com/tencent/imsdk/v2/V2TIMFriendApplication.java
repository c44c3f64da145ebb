// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-memory, per-process message store.
// Only used as a type by the app; friend applications are not part of this stand-in.
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
}
