/*
 * Keeps radio playback state in one process-wide object and drives RadioService through it.
 * initializePlayer stores the station details, starts the service and binds to it. When the
 * connection arrives, the service gets those details and the player is taken from the binder. play
 * has effect only after that connection, close stops and unbinds the service, and observers follow
 * the connection through bound.
 */
package br.com.elrinix.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.elrinix.services.RadioService
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.Util

object Radio {
    private var url: String? = null
    private var title: String? = null
    private var content: String? = null
    private var icon: Bitmap? = null
    private var activity: Activity? = null
    private var mService: RadioService? = null
    private var player: SimpleExoPlayer? = null
    private var context: Context? = null

    /**
     * Holds no value until the first connection or close, then true while connected and false
     * after a disconnect or close.
     */
    private val _bound = MutableLiveData<Boolean>()
    val bound: LiveData<Boolean>
        get() = _bound

    private var intent: Intent? = null
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            Log.d("mConnection", "onServiceConnected")
            mService = (service as RadioService.RadioServiceBinder).getService()
            // Reads the fields that initializePlayer sets before it calls bindService, so they are
            // already filled here; a null title becomes an empty string.
            mService?.setInfo(title ?: "", content, icon, activity)
            player = service.getPlayer()
            _bound.value = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d("mConnection", "onServiceDisconnected")
            _bound.value = false
        }

        override fun onBindingDied(component: ComponentName?) {
            super.onBindingDied(component)
            Log.d("mConnection", "onBindingDied")
        }
    }

    /**
     * Before the service connects, mService is null, so this call does nothing and returns null.
     */
    fun play() = mService?.play(Uri.parse(url))

    fun initializePlayer(
        context: Context,
        title: String,
        radioUrl: String,
        content: String? = null,
        icon: Bitmap? = null,
        activity: Activity
    ) {
        url = radioUrl
        this.title = title
        this.content = content
        this.icon = icon
        this.context = context
        this.activity = activity
        val intent = RadioService.newIntent(context)
        // Started so the service keeps running apart from the binding; BIND_NOT_FOREGROUND keeps
        // the binding itself from raising the service's process priority.
        Util.startForegroundService(context, intent)
        context.bindService(intent, mConnection, Context.BIND_NOT_FOREGROUND)
        this.intent = intent
    }

    fun close() {
        mService?.stopSelf()
        context?.stopService(intent)
        context?.unbindService(mConnection)
        _bound.value = false
    }
}
