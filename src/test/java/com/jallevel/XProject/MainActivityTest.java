package com.jallevel.XProject;

import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startTellsUnityThatStorageIsGranted() {
		UnityPlayer.clearSentMessages();
		Game.start(true);
		assertTrue(UnityPlayer.sentMessages().toString(),
				UnityPlayer.sentMessages().contains("{\"callbackType\":\"obbAccessPermissionSDCard\",\"code\":0,\"data\":\"\"}"));
	}
}
