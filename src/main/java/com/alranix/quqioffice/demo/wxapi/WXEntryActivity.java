/*
 * Empty subclass that takes all its behavior from BaseWXEnterActivity unchanged.
 */
package com.alranix.quqioffice.demo.wxapi;

import com.alranix.quqioffice.wxapi.BaseWXEnterActivity;

public class WXEntryActivity extends BaseWXEnterActivity {
}
