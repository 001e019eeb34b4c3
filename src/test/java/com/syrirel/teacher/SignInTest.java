package com.syrirel.teacher;

import android.app.Activity;

import com.syrirel.AppTest;
import com.syrirel.management.Act_HomeManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void teacherAndManagementReachTheirHomes() throws Exception {
        assertTrue(signInTeacher() instanceof Act_Home);
    }

    @Test
    public void managementReachesItsHome() throws Exception {
        Activity home = signInManagement();
        assertTrue(home.getClass().getName(), home instanceof Act_HomeManagement);
    }
}
