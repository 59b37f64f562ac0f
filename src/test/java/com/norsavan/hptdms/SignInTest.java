package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {

    @Test
    public void startWithoutLoginOpensTheVendorScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(Login_choiseVendor.class.getName(), next(main).getComponent().getClassName());
        assertEquals(true, main.isFinishing());
    }
}
