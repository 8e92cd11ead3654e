/*
 * Lets the launch screen start a content refresh and cancel background work, both handled by
 * NetworkingService; the view model keeps no state.
 */
package com.book.snow.snowboardbook.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.services.network.NetworkingService;

public class LaunchActivityViewModel extends AndroidViewModel {

    public LaunchActivityViewModel(@NonNull Application application) {
        super(application);
    }

    public void cancelAllBackgroundTasks(){
        NetworkingService.cancelAllBackgroundTasks();
    }

    /**
     * Goes through the shared instance from getInstance(), while cancelling uses a static method.
     */
    public void refreshAppContent(Context context, NetworkingService.DownloadServiceRefreshDataInterface activity){
        NetworkingService.getInstance().refreshAppContent(context,activity);
    }
}
