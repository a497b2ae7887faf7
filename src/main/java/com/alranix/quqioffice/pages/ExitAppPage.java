/*
 * Activity reached by its route that calls finish in onCreate, so opening it closes it at once and
 * shows nothing.
 */
package com.alranix.quqioffice.pages;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/app/exitAppPage")
public class ExitAppPage extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
