/*
 * Holds the app's global state as mutable static fields: language, current page and power,
 * versions, scan results, hardware type, RGB and custom lighting, factory settings and seat
 * heating and ventilation. Any class reads and writes these fields directly, with no locking. Only
 * the fields marked volatile get Java's guarantee that a write on one thread is seen by the
 * others.
 */
package com.prirara.baoyinghuancai.commom;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局参数。初始值与 ShareUtil 读取时的默认值一致。
 */
public class config {
    //语言: 0 跟随系统, 1-10 阿拉伯语 中文 英语 印尼语 葡萄牙语 西班牙语 泰语 俄语 土耳其语 越南语
    public static int currentyuyanid = 0;
    public static int yuyanid = 0;                                  //语言界面选中的语言, 0 未选
    public static String xitongyuyan = "";                          //系统语言
    /**
     * Starts empty; each entry carries its own select flag, so this list itself keeps no record of
     * which entry is selected.
     */
    public static List<languageclass> langlist = new ArrayList<>();
    public static boolean isyinsi = false;                          //true 隐私政策, false 用户协议

    public static int xuanzhongye = 1;                              //当前页 1-4
    public static int dianyuan_kg = 0;                              //电源 0 关 1 开
    public static volatile boolean has_gongchangjm = false;         //工厂界面打开过

    public static String ruanjian_version = "1.0";                  //软件版本, 与 versionName 一致
    public static String yingjian_version = "";                     //硬件版本

    //防伪查询服务器, 可由系统属性 fangwei.server 指向本机
    public static String fangwei_server = System.getProperty("fangwei.server", "https://qr.example");
    public static int saoma_zt = 0;                                 //扫码结果 0 失败 1 首次 2 已验证
    /**
     * Customer code, serial number and the two dates start as empty strings, which means no value
     * has been set yet.
     */
    public static String kehubm = "";
    public static String shebei_xvliehao = "";
    public static String shebei_chuchangrq = "";
    public static String shebei_jihuorq = "";

    public static int yingjian_LX = 0;                              //硬件类型 1 或 2, 0 未连接过
    public static int shebei_No = 0;                                //设备编号 1 ATW 2 VE-CD
    public static volatile boolean savesb = false;                  //保存设备编号
    public static volatile boolean zuoyi_cunzai = false;            //发现座椅设备
    /**
     * A plain list, so nothing here stops the same address from being added twice.
     */
    public static List<String> zuoyi_address = new ArrayList<>();

    //RGB
    public static volatile boolean rgbxunhuan = false;
    /**
     * RGB mode and zone start at 1, and brightness and speed start at 5, the same defaults the
     * custom mode uses below.
     */
    public static int rgb_moshi_select = 1;
    public static int rgb_fenqu = 1;
    public static int rgb_liangdu = 5;
    public static int rgb_sudu = 5;
    /**
     * The default colour is R 255, G 38, B 38, i.e. #FF2626.
     */
    public static int rgb_r_color = 255;
    public static int rgb_g_color = 38;
    public static int rgb_b_color = 38;
    public static int rgb_maikefeng = 0;
    /**
     * Microphone and selected colour start at 0.
     */
    public static int rgb_select_color = 0;

    //自定义
    public static int zidingyi_select = 1;
    /**
     * Sixteen custom colour slots, zidingyi_yanse1 to zidingyi_yanse16, all 0 at start.
     */
    public static int zidingyi_yanse1 = 0;
    public static int zidingyi_yanse2 = 0;
    public static int zidingyi_yanse3 = 0;
    public static int zidingyi_yanse4 = 0;
    public static int zidingyi_yanse5 = 0;
    public static int zidingyi_yanse6 = 0;
    public static int zidingyi_yanse7 = 0;
    public static int zidingyi_yanse8 = 0;
    public static int zidingyi_yanse9 = 0;
    public static int zidingyi_yanse10 = 0;
    public static int zidingyi_yanse11 = 0;
    public static int zidingyi_yanse12 = 0;
    public static int zidingyi_yanse13 = 0;
    public static int zidingyi_yanse14 = 0;
    public static int zidingyi_yanse15 = 0;
    public static int zidingyi_yanse16 = 0;
    /**
     * The custom mode's direction and mode fields start at 1, and its brightness and speed at 5.
     */
    public static int zidingyi_hc_zhengxiang = 1;
    public static int zidingyi_hc_moshi = 1;
    public static int zidingyi_rgb_moshi = 1;
    public static int zidingyi_hc_liangdu = 5;
    public static int zidingyi_hc_sudu = 5;
    public static int zidingyi_rgb_liangdu = 5;
    public static int zidingyi_rgb_sudu = 5;
    /**
     * Both start flags are false until set.
     */
    public static boolean huancai_qd = false;
    public static boolean rgb_qd = false;

    //设置
    public static int shezhi_yingbing = 0;
    /**
     * The hide setting starts at 0 and the colour selection at 1.
     */
    public static int shezhi_color_select = 1;

    //工厂设置
    public static int chexingbhxz1 = 0;
    /**
     * Eight vehicle-model selections follow, then eight function selections, all 0 at start.
     */
    public static int chexingbhxz2 = 0;
    public static int chexingbhxz3 = 0;
    public static int chexingbhxz4 = 0;
    public static int chexingbhxz5 = 0;
    public static int chexingbhxz6 = 0;
    public static int chexingbhxz7 = 0;
    public static int chexingbhxz8 = 0;
    public static int gongnengbmxz1 = 0;
    public static int gongnengbmxz2 = 0;
    public static int gongnengbmxz3 = 0;
    public static int gongnengbmxz4 = 0;
    public static int gongnengbmxz5 = 0;
    public static int gongnengbmxz6 = 0;
    public static int gongnengbmxz7 = 0;
    public static int gongnengbmxz8 = 0;
    /**
     * Three values start at 30 and the three after them at 1.
     */
    public static int zhongkong = 30;
    public static int zuoqianmen = 30;
    public static int zuohoumen = 30;
    public static int zuochuxain = 1;
    public static int qianchuxian1 = 1;
    public static int qianchuxain2 = 1;

    //座椅
    public static int zuoyi_xuanze = 1;                             //1 通风 2 加热
    /**
     * The dialog level selection starts at 1. The four on/off flags start false and the four
     * levels start at 0.
     */
    public static int dialog_dangwei_xz = 1;
    public static boolean zhujia_tongfeng = false;
    public static boolean fujia_tongfeng = false;
    public static boolean zhujia_jiare = false;
    public static boolean fujia_jiare = false;
    public static int zhujia_tongfeng_dangwei = 0;
    public static int fujia_tongfeng_dangwei = 0;
    public static int zhujia_jiare_dangwei = 0;
    public static int fujia_jiare_dangwei = 0;
}
