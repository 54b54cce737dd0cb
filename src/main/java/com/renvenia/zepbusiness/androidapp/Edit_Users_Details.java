/*
 * Lets the signed-in user edit their profile. onCreate loads user/<uid> once into four text fields
 * and the picture, and tapping the picture opens a gallery chooser. onActivityResult uploads the
 * chosen image and stores its download link in picurl. That field is shared by the load, the
 * upload and the save button, which writes a new UserData from the four fields and the current
 * picurl and then closes the screen. The saved link is whatever picurl holds at the moment Save is
 * tapped.
 */
package com.renvenia.zepbusiness.androidapp;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Edits the signed-in user's record under user/<uid>. A picked gallery image is uploaded to
 * "ProfilePic" and its download link becomes the new profilepic.
 */
public class Edit_Users_Details extends AppCompatActivity {
    EditText firstname, lastname, email, contact;
    CircleImageView profilepic;
    Button save;
    String userid;
    String picurl;
    /**
     * Ties the gallery result back to this screen in onActivityResult; results with any other
     * request code are ignored there.
     */
    private static final int PICK_Request = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_users_details);

        firstname = findViewById(R.id.edit_firstname);
        lastname = findViewById(R.id.edit_lastname);
        email = findViewById(R.id.edit_email);
        contact = findViewById(R.id.edit_contact);
        profilepic = findViewById(R.id.edit_pic);
        save = findViewById(R.id.save);

        // The uid is read once and then reused as the database child, the save path and the
        // uploaded file's name.
        userid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A single-value read fills the form once; later changes to the record do not refresh the
        // fields.
        FirebaseDatabase.getInstance().getReference("user").child(userid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                UserData user = snapshot.getValue(UserData.class);
                firstname.setText(user.getFirstname());
                lastname.setText(user.getLastname());
                email.setText(user.getEmailid());
                contact.setText(user.getContactnumber());
                // Keeping the stored link lets a save without a new pick keep the current picture.
                picurl = user.getProfilepic();
                Glide.with(getApplicationContext()).load(picurl).into(profilepic);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        profilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external images collection, wrapped in a chooser, lets the
                // user choose which gallery app to use; the result returns with PICK_Request.
                startActivityForResult(
                        Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        ), "Select Image From Gallery"), PICK_Request);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each empty field is marked and focused, and nothing is written.
                for (EditText field : new EditText[]{firstname, lastname, email, contact}) {
                    // Fields are checked in this order, so when several are empty only the first
                    // one gets the error and focus.
                    if (field.getText().toString().isEmpty()) {
                        field.setError("Required");
                        field.requestFocus();
                        return;
                    }
                }
                // setValue replaces the whole node at user/<uid> with these five values, so
                // anything else stored under that node is dropped.
                UserData user = new UserData(firstname.getText().toString(), lastname.getText().toString(),
                        email.getText().toString(), contact.getText().toString(), picurl);
                FirebaseDatabase.getInstance().getReference("user").child(userid).setValue(user);
                // The toast and finish run right after the write is issued, without waiting for it
                // to complete.
                Toast.makeText(getApplicationContext(), "Details Updated", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * The picked image is uploaded as "ProfilePic/<uid>.<ext>", replacing the previous one. The
     * new link is kept for the next save and shown once the upload is done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK and is ignored, leaving picurl unchanged.
        if (requestCode == PICK_Request && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // An unknown content type gives a null extension and falls back to jpg; for example,
            // an image/png pick is stored as <uid>.png.
            String ext = getExtension(uri);
            FirebaseStorage.getInstance().getReference("ProfilePic").child(userid + "." + (ext == null ? "jpg" : ext))
                    .putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download link can only be requested once the upload has succeeded, so it
                    // is fetched from the finished upload's storage reference.
                    taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // This uri is the download link; inside this callback it shadows the
                            // picked content uri from the outer scope.
                            picurl = uri.toString();
                            Glide.with(getApplicationContext()).load(picurl).into(profilepic);
                        }
                    });
                }
            });
        }
    }

    /**
     * Looks up the uri's MIME type through the ContentResolver and maps it to an extension, so
     * image/jpeg gives jpg; an unknown type yields null.
     */
    public String getExtension(Uri uri) {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(cr.getType(uri));
    }
}
