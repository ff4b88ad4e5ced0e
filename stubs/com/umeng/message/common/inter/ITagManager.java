// Stand-in for the Umeng push SDK: holder of the tag call result type.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
    }
}
