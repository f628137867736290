package com.privatra.entity;

/**
 * Public fields with no checks; ints stay 0 and strings null until assigned.
 */
public class UserEntity {
    public int uid;         //用户ID
    public String usercode;  //用户SID
    public String username;  //用户名
    public String url;       //用户地址
    public String avatar;    //用户头像
    public String nickname;  //用户昵称
    public int status;       //状态
    public String message;   //返回信息
    public int viplevel;     //VIP等级
    public int money;        //余额
    public int isauthor;     //作者标识
    public int groupid;      //圈子id
    public String groupname; //圈子名称
}
