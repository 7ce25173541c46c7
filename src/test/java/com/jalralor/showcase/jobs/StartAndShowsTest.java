package com.jalralor.showcase.jobs;

import static org.junit.Assert.assertTrue;

import com.jalralor.showcase.AppFlow;
import com.jalralor.showcase.ui1.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndShowsTest {

    @Test
    public void j4_downloadOpensTheShowAndItsHomeMenu() {
        HomeActivity home = AppFlow.openSampleShow();
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Speakers"));
    }

    @Test
    public void j4_againInANewProcess() {
        HomeActivity home = AppFlow.openSampleShow();
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Exhibitors"));
    }
}
