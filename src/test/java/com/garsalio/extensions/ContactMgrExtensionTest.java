/*
 * Tests ContactMgrExtension through AirHost. Each test calls an extension function by name and
 * reads back its String answer: "true", "false", a value, or null where arguments are missing or
 * no contacts provider exists. Each test first seeds one piece of shadowed device state: a
 * contacts provider, telephony values, running processes, installed packages or resolvable
 * activities. It then checks the answer, or the intent, toast or broadcast the call left behind.
 * That state lives in the Robolectric environment, so setUp builds a fresh activity and host
 * before every test.
 */
package com.garsalio.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactMgrExtensionTest
{

	/** The device's contacts, as its contacts provider answers a phone query. */
	public static class DeviceContacts extends ContentProvider
	{
		@Override
		public boolean onCreate() { return true; }

		/**
		 * Ignores the URI, selection and order and always returns the same two rows, whatever the
		 * query asks. The rows are laid out under the caller's own projection, so that projection
		 * must name exactly two columns, name first and number second. MatrixCursor.addRow rejects
		 * a row whose length differs from the column count.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(projection);
			// Row order is kept, so the expected JSON lists Ann before Bob.
			cursor.addRow(new Object[] { "Ann", "010-1111-2222" });
			cursor.addRow(new Object[] { "Bob", "010-3333-4444" });
			return cursor;
		}

		/**
		 * The write and type methods are never reached by these tests and only satisfy
		 * ContentProvider.
		 */
		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private Activity activity;
	/**
	 * Wraps the extension under test and the activity it runs against; it is rebuilt in setUp so
	 * no test sees another's calls.
	 */
	private AirHost air;

	@Before
	public void setUp()
	{
		// setup() drives the activity through its start lifecycle, so its application, package
		// manager and system services are shadows the tests can seed.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		air = new AirHost(new ContactMgrExtension(), activity);
	}

	@Test
	public void getContactsSimpleListsEachNameWithItsNumber()
	{
		// Registering under ContactsContract.AUTHORITY routes the extension's contacts query to
		// DeviceContacts; without this the resolver finds no provider.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		assertEquals("[{\"name\":\"Ann\",\"number\":\"010-1111-2222\"},{\"name\":\"Bob\",\"number\":\"010-3333-4444\"}]",
				air.call("getContactsSimple"));
	}

	@Test
	public void getContactsSimpleWithoutAProviderGivesNull()
	{
		// No provider is registered here, so the query cannot be answered and the function gives
		// null rather than an empty list.
		assertNull(air.call("getContactsSimple"));
	}

	@Test
	public void phoneNumberAndDeviceIdComeFromTelephony()
	{
		// Both permissions are granted before the telephony getters run, since the shadow checks
		// them for these reads.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow hands back exactly these seeded values, so the assertions compare them
		// unchanged.
		shadowOf(tm).setLine1Number("010-5555-6666");
		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals("010-5555-6666", air.call("getMyPhoneNumber"));
		assertEquals("356938035643809", air.call("getDeviceId"));
	}

	@Test
	public void isRunningAppLooksForTheProcess()
	{
		// Only the process name matters here; pid 42 is arbitrary and the package list is left
		// null.
		RunningAppProcessInfo process = new RunningAppProcessInfo("com.example.game", 42, null);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		assertEquals("true", air.call("isRunningApp", "com.example.game"));
		assertEquals("false", air.call("isRunningApp", "com.example.other"));
		// Without a package argument the call gives null, not "false".
		assertNull(air.call("isRunningApp"));
	}

	@Test
	public void isInstalledAppChecksThePackage()
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		// Only com.example.game is installed, so any other name answers "false".
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertEquals("true", air.call("isInstalledApp", "com.example.game"));
		assertEquals("false", air.call("isInstalledApp", "com.example.other"));
	}

	@Test
	public void shareImageAndShareTxtOpenAChooser()
	{
		assertEquals("true", air.call("ShareImage", "/sdcard/judy.png", "Share"));
		// getNextStartedActivity removes the intent it returns, so the later call reads the
		// chooser started by ShareTxt, not this one.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT; type and stream are read from
		// that inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		assertEquals(Uri.parse("file:///sdcard/judy.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

		assertEquals("true", air.call("ShareTxt", "I scored 100", "Share"));
		share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I scored 100", share.getStringExtra(Intent.EXTRA_TEXT));

		// ShareTxt needs both text and title; with one argument it gives null and starts nothing.
		assertNull(air.call("ShareTxt", "no title"));
	}

	@Test
	public void toastMsgShowsTheText()
	{
		assertEquals("true", air.call("ToastMsg", "Saved"));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mediaScanBroadcastsTheFile()
	{
		assertEquals("true", air.call("MediaScan", "/sdcard/judy.png"));
		// The scan request is the first broadcast the application recorded in this test.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.parse("file:///sdcard/judy.png"), scan.getData());
	}

	@Test
	public void startAppStartsTheLauncherActivity()
	{
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.game";
		launcher.activityInfo.name = "com.example.game.Main";
		// The lookup key must match the extension's query exactly: MAIN action, LAUNCHER category
		// and the target package. The resolved class name then becomes the started component.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, launcher);

		assertEquals("true", air.call("startApp", "com.example.game"));
		assertEquals("com.example.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// No launcher is registered for com.example.other, so nothing resolves and the call
		// answers "false".
		assertEquals("false", air.call("startApp", "com.example.other"));
	}

	@Test
	public void contactEditorIsSupportedWhenAnEditorTakesTheIntent()
	{
		// Before any editor is registered, the insert-contact intent resolves to nothing and the
		// answer is "false".
		assertEquals("false", air.call("contactEditorIsSupported"));
		ResolveInfo editor = new ResolveInfo();
		editor.activityInfo = new ActivityInfo();
		editor.activityInfo.packageName = "com.android.contacts";
		editor.activityInfo.name = "com.android.contacts.Editor";
		// Registering an activity for ACTION_INSERT on the contacts URI is all that turns the
		// answer to "true".
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI), editor);
		assertEquals("true", air.call("contactEditorIsSupported"));
	}

}
