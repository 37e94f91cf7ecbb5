/*
 * Holds application-wide state for the activities. onCreate builds the Storage, while the Edition
 * is created lazily by the subclass's newEdition, which is handed a FontLoader over the assets and
 * that storage. The analytics tracker is also created lazily, and the Uri of the current strip
 * image is kept here so activities can pass it between them. getStorage returns null until
 * onCreate has run, so getEdition must not be called earlier or the FontLoader receives a null
 * storage.
 */
package com.ralrino.csi;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrino.csi.domain.Edition;
import com.ralrino.csi.domain.io.Storage;
import com.ralrino.csi.domain.io.StorageImpl;

public abstract class BaseApplication extends Application
{

    /**
     * Intent extra keys shared across activities; ACTIVE_DECORATION and SELECTED_FONT_NAME are
     * read by the decoration and font screens.
     */
    public static final String ACTIVE_DECORATION = "active_decoration";
    public final static String STORYBOARD_FILENAME = "storyboard_filename";
    public final static String SELECTED_FONT_NAME = "selected_font_name";
    public final static String SELECTED_FONT_SIZE = "selected_font_size";

    abstract protected Edition newEdition(FontLoader fontLoader);

    abstract public boolean maybeUpgradeNag(Activity activity);

    private Storage _storage;
    private Edition _edition;
    private FirebaseAnalytics tracker;
    private Uri _currentStripImage;

    public BaseApplication()
    {
        super();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        _storage = new StorageImpl(this);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    public Edition getEdition()
    {
        if (_edition == null)
        {
            _edition = newEdition(new FontLoader(getAssets(), getStorage()));
        }
        return _edition;
    }

    public Storage getStorage()
    {
        return _storage;
    }

    public synchronized FirebaseAnalytics getDefaultTracker()
    {

        if (tracker == null)
        {
            tracker = FirebaseAnalytics.getInstance(this);
        }
        return tracker;
    }

    public Uri getCurrentStripImage()
    {
        return _currentStripImage;
    }

    public void setCurrentStripImage(Uri uri)
    {
        _currentStripImage = uri;
    }   
    
    protected abstract int getConfigResId();    
    
}
