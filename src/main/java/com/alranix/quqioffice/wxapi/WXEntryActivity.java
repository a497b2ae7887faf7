package com.alranix.quqioffice.wxapi;

/**
 * 微信入口
 */
public class WXEntryActivity extends BaseWXEnterActivity {

}
