/*
 * Holds the server endpoint addresses as string constants. Each endpoint is the base URL, which
 * ends in a "c=" query parameter, followed by a controller/action path and the shared T suffix.
 * The constants are compile-time values built only from literals, so code that uses them gets them
 * inlined and must be recompiled when they change.
 */
package com.jalsarex.lily.activity.http;

/**
 * 接口地址
 * 
 */
public class HttpConstant{
    /**
     * Ends with "?c=", so the path appended by each endpoint constant becomes the value of the c
     * query parameter.
     */
    public static final String URL = "http://api39.school.example/index.php?c="; // 正式服务器地址
    public static final String URL_TEST = "http://api39.school.example/webtest.php?c="; // 测试服务器地址
    /**
     * Appended to every endpoint constant below, so each request carries the same fixed t
     * parameter, and editing it changes them all at once.
     */
    public static final String T = "&t=1234514";
    /**
     * Example: "User/Login" is concatenated after URL and before T, giving the base address with
     * c=User/Login followed by the fixed t parameter.
     */
    public static final String URL_SHCOOLLIST = URL + "Common/SchoolList" + T; // 学校列表
    public static final String URL_USERLOGIN = URL + "User/Login" + T; // 绑卡登陆
    public static final String URL_NOTICE = URL + "Classes/NoticeList" + T;//通知列表
    public static final String URL_READHOMEWORKLIST = URL + "Classes/ReadHomeworkList"  + T; // 阅读类作业列表
    public static final String URL_TALKHOMEWORKLIST = URL + "Classes/TalkHomeworkList"  + T; // 口语类作业列表
    public static final String URL_TAPEMP3LIST = URL + "Classes/TapeMp3List"  + T; // 曲目播放列表
    public static final String URL_RECORDSUBMIT = URL + "Record/MakeScore" + T; // 录音上传
    public static final String URL_RECORDMP3LIST = URL + "Classes/RecordMp3List"  + T; // 曲目跟读列表
    public static final String URL_MODIFY = URL + "User/Card" + T; // 年级修改
    public static final String URL_HOMEWORKDETAIL = URL + "Homework/Detail" + T; // 作业详情
    public static final String URL_BOARDDETAIL = URL + "Board/Detail"  + T; // 语法详情
    public static final String URL_DailyPerformance = URL + "Performance/Detail"  + T; // 日常表现详情
    public static final String URL_TALKBOARDLIST = URL + "Classes/TalkBoardList"  + T; // 口语语法作业列表
    public static final String URL_READBOARDLIST = URL + "Classes/ReadBoardList"  + T; // 阅读语法作业列表
    public static final String URL_LESSONMP3LIST = URL + "Classes/LessonMp3List"  + T; // 课后作业列表
    public static final String URL_GET_READ_PERFORMANCE = URL +"Classes/ReadPerformanceList" + T; //阅读类日常表现列表
    public static final String URL_GET_TALK_PERFORMANCE = URL +"Classes/TalkPerformanceList" + T; //口语类日常表现列表
    public static final String URL_NOTICEDETAIL = URL + "Notice/Detail"  + T; // 通知详情
}
