package com.cydavio.student.ui.member;

/**
 * 会员卡头像：会员卡网页（get_mycard）的 android.upload() 打开的就是头像设置，
 * 保存成功返回 RESULT_OK，网页随之刷新。
 */
public class SetCardHeaderActivity extends AvatarSetActivity {
}
