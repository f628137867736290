// Stand-in for the Umeng update SDK: the obfuscated name of UmengUpdateAgent.
package com.umeng.update;

public class c_2 extends UmengUpdateAgent {
}
