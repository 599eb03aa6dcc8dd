package unnamed;

/**
 * This file contains text used by all game menu's to display tutorial, menu,
 * and other customizable information to the player.
*/
public final class GameText{
    // The tutorial lines of text which are displayed to the player.
    public static final String[] tutorialLines = {
        "嗨，朋友，我叫鲍比，欢迎你来到彩蛋星球。现在我将传授你一些简单的技法。",
        "使用方向键移动选择框到某一个彩蛋上，并按下5键选中它！",
        "不错！再次使用方向键将选择框移动到一个空白的位置，并按下5键！",
        "干得好，你现在已经掌握游戏操作方法了。通过这种方法把相同颜色的彩蛋排列成同一横行，竖行或者斜行就可以消除他们！",
        "消除的越多，得分越多，当达到一定的消除次数后就可以过关！",
        "消除的时候就有机会获得道具。使用*号，0号，#号键使用他们可以增加游戏乐趣！",
        "好的，教学到此为止！再见。",
	"抓紧！时间快要到了！！！"
    };
   // The text prompts used by all game menu's.
    public static final String[] promptTexts;

    static {
        // Pause menu items.
        String[] pauseMenuItems = {"\u56de\u5230\u6e38\u620f", "\u91cd\u73a9\u672c\u5173", "\u9009\u9879", "\u5e2e\u52a9",
                "\u56de\u4e3b\u83dc\u5355", "\u9000\u51fa\u6e38\u620f"};
        // Soft key labels.
        String[] softKeyLabels = {"\u5f00\u542f", "\u5173\u95ed", "\u786e\u5b9a", "\u8fd4\u56de", "\u9000\u51fa"};
        // Score labels.
        String[] scoreLabels = {"\u5173\u5361\u5f97\u5206", "\u65f6\u95f4\u5f97\u5206", "\u603b\u8ba1\u5f97\u5206"};
        // Screen titles.
        String[] screenTitles = {"\u9009\u9879", "\u9ad8\u5206\u699c", "\u5e2e\u52a9", "\u5173\u4e8e", "\u9000\u51fa",
                "\u63d0\u793a", "\u8f93\u5165\u59d3\u540d", "\u65f6\u95f4\u5f97\u5206", "\u5173\u5361\u5956\u52b1",
                "\u603b\u79ef\u5206", "\u6682\u505c"};
        // Options menu items.
        String[] optionItems = {"\u58f0\u97f3\u5f00\u542f", "\u58f0\u97f3\u5173\u95ed", "\u91cd\u7f6e\u8fdb\u5ea6"};
        // Index order is relied on: confirmations 0 to 4, help text 5, item names 6 to 8, and item
        // descriptions 9 to 11 in the same order as the names.
        promptTexts = new String[]{
                // Text shown to the player to confirm actions.
                "\u60a8\u662f\u5426\u786e\u5b9a\u9000\u51fa\u6e38\u620f\uff1f",
                "\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", "\u60a8\u786e\u5b9a\u8981\u91cd\u7f6e\u8fdb\u5ea6\uff1f",
                "\u60a8\u786e\u5b9a\u8981\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f",
                "\u60a8\u786e\u5b9a\u8981\u91cd\u65b0\u5f00\u59cb\u5173\u5361\uff1f",

                // Help screen instructions.
                "\u89c4\u5219\u5f88\u7b80\u5355\uff0c\u53ea\u8981\u4f7f\u7528\u4e2d\u5fc3\u952e\u6216\u80055\u952e\u9009\u4e2d\u5f69\u86cb\uff0c\u4f7f\u7528\u4e0a\u4e0b\u5de6\u53f3\u65b9\u5411\u952e\u6216\u80052\uff0c4\uff0c6\uff0c8\u952e\u79fb\u52a8\u5f69\u86cb\u5e76\u628a\u5c06\u76f8\u540c\u82b1\u7eb9\u7684\u5f69\u86cb\u6392\u653e\u6210\u6a2a\u884c\uff0c\u7ad6\u884c\u6216\u8005\u659c\u884c\u3002\u8fbe\u52304\u4e2a\u6216\u80054\u4e2a\u4ee5\u4e0a\u5c31\u53ef\u4ee5\u6d88\u9664\u5f69\u86cb\u3002\n\n\u6d88\u9664\u8d8a\u591a\u79ef\u5206\u8d8a\u591a\u3002\u8f83\u9ad8\u7684\u79ef\u5206\u5c31\u6709\u673a\u4f1a\u5728\u6e38\u620f\u5931\u8d25\u65f6\u8fdb\u5165\u6392\u884c\u699c\u3002",

                // Item names.
                "\u624b\u96f7", "\u70b8\u5f39", "\u949f\u8868",

                // Item descriptions.
                "\u8f70\u70b8\u8ddd\u79bb\u4e3a1\u7684\u6240\u6709\u5f69\u86cb\u3002",
                "\u8f70\u70b8\u5f53\u524d\u5149\u6807\u4e0b\u5f69\u86cb\u82b1\u7eb9\u76f8\u540c\u7684\u6240\u6709\u5f69\u86cb\u3002",
                "\u589e\u52a010\u79d2\u6e38\u620f\u65f6\u95f4\u3002"};
    }
}
