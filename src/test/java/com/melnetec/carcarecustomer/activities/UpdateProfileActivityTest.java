/*
 * Checks the profile screen against the test server. The stored profile fills the fields, edit
 * hides the state and locality texts in favour of spinners, and update sends the edits. A refused
 * update keeps the screen and the server data, and a picked image is uploaded and shown back.
 * Native graphics mode gives bitmaps real pixels, which the image test reads. PathlessImages is a
 * content provider that answers with a display name and no file path, so the picker can hand over
 * a content URI.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.Host;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateProfileActivityTest extends AppTest {

    /**
     * Logs in from the start screen and opens the profile from the main screen.
     */
    private UpdateProfileActivity openProfile() throws Exception {
        MainActivity main = logInFromStart();
        clickText(main, R.string.profile);
        return Host.next(main, UpdateProfileActivity.class);
    }

    @Test
    public void editingSendsTheChosenStateAndLocalityWithTheTextsAndCloses() throws Exception {
        UpdateProfileActivity activity = openProfile();
        // The fields are filled from the logged-in user's server record.
        assertEquals("Amna Ali", text(activity, R.id.full_name_edit_text));
        assertEquals(FULL_PHONE, text(activity, R.id.phone_number_edit_text));
        assertEquals("Khartoum", text(activity, R.id.state_edit_text));
        assertEquals("Omdurman", text(activity, R.id.locality_edit_text));
        assertEquals("Riyadh", text(activity, R.id.city_text_view));

        clickText(activity, R.string.edit);
        // Editing hides the state and locality texts, so those two values come from the spinners.
        assertFalse(activity.findViewById(R.id.state_edit_text).isShown());
        assertFalse(activity.findViewById(R.id.locality_edit_text).isShown());
        pick(activity, R.id.state_spinner, "Gezira");
        pick(activity, R.id.locality_spinner, "Wad Madani");
        type(activity, R.id.full_name_edit_text, "Amna Omer");
        type(activity, R.id.city_text_view, "Madani");
        clickText(activity, R.string.update);

        runUntil(activity::isFinishing);
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        // Logging in again on the server reads back the stored profile to confirm every edited
        // field.
        User user = logInOnServer(FULL_PHONE, PASSWORD);
        assertEquals("Amna Omer", user.getFullName());
        assertEquals("Gezira", user.getState());
        assertEquals("Wad Madani", user.getLocality());
        assertEquals("Madani", user.getCity());
    }

    @Test
    public void theServersRefusalShowsItsMessageAndKeepsTheEdits() throws Exception {
        // Another account takes this number first, so changing the profile's phone to it is
        // refused by the server.
        register("249911111111", PASSWORD);
        UpdateProfileActivity activity = openProfile();
        clickText(activity, R.string.edit);
        type(activity, R.id.phone_number_edit_text, "249911111111");
        clickText(activity, R.string.update);

        runUntil(() -> ShadowToast.getLatestToast() != null);
        // The server's message is shown as is; the screen stays open and the stored name is
        // unchanged.
        assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Amna Ali", logInOnServer(FULL_PHONE, PASSWORD).getFullName());
    }

    @Test
    public void aPickedImageIsUploadedAndThenShownFromTheServer() throws Exception {
        // Storage permission is granted up front so the image click goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UpdateProfileActivity activity = openProfile();
        ImageView image = activity.findViewById(R.id.profile_image_view);
        // The picked image is a temporary copy of a sample PNG, so the uploaded name is the temp
        // file's own, checked after the upload.
        File picked = File.createTempFile("profile", ".png");
        Files.copy(Paths.get("stubs/server/images/tyres.png"), picked.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        image.performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file URI gives the screen a real path to upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        runUntil(() -> centrePixel(image) == 0xFF5E35B1); // the picked picture, as the stand-in serves it back
        assertTrue(logInOnServer(FULL_PHONE, PASSWORD).getImage().endsWith(picked.getName()));

        // a picker that hands content with no file path: the upload fails and says so
        Uri content = Uri.parse("content://pathless.images/7");
        // Registers the provider for the content URI's authority so the screen's query on it gets
        // a row.
        Robolectric.setupContentProvider(PathlessImages.class, "pathless.images");
        // The content can be read, but the URI maps to no file.
        shadowOf(activity.getContentResolver()).registerInputStream(content, Files.newInputStream(picked.toPath()));
        image.performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        assertTrue(dialogMessage().contains(content.getPath())); // no such file to send
        // The failed upload leaves the earlier image on the server.
        assertTrue(logInOnServer(FULL_PHONE, PASSWORD).getImage().endsWith(picked.getName()));
    }

    /** Picked images as recent Android hands them: a name and the content, no file path. */
    public static class PathlessImages extends ContentProvider {

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers any query with one row holding only a display name, whatever the URI,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"picked.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns no URI, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aCancelledPickSaysNoImageWasPicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UpdateProfileActivity activity = openProfile();
        activity.findViewById(R.id.profile_image_view).performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // A cancelled pick comes back with no data intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        // The server image stays empty because nothing was uploaded.
        assertEquals("", logInOnServer(FULL_PHONE, PASSWORD).getImage());
    }
}
