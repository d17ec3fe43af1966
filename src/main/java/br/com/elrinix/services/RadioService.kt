package br.com.elrinix.services

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder

import br.com.elrinix.BuildConfig
import br.com.elrinix.R
import br.com.elrinix.util.FireBase
import br.com.elrinix.view.MainActivity

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

private const val TAG: String = "RadioService"

private const val ARG_URI = "uri_string"

////
// PlaybackNotification
////
private const val PLAYBACK_NOTIFICATION_ID: Int = 1
private const val PLAYBACK_CHANNEL_ID: String = "playback_channel"

private const val ARG_TITLE = "title"

/**
 * This service handles the radio playback
 */
class RadioService: Service() {

	private val mBinder: IBinder = RadioServiceBinder()

	private lateinit var player: SimpleExoPlayer

	private lateinit var playerNotificationManager: PlayerNotificationManager

	// Dynamic radio data
	private var icon: Bitmap? = null
	/**
	 * Read by getCurrentContentTitle, so setInfo must supply a title before the notification is
	 * first built, or the read throws.
	 */
	private lateinit var title: String
	private var content: String? = null
	private var activity: Activity? = null

	// OnCreate

	override fun onCreate() {
		super.onCreate()

		// Set the Player
		val trackSelector = DefaultTrackSelector(this)
		val exoPlayer = SimpleExoPlayer.Builder(this) // Creates a Builder
				.setTrackSelector(trackSelector)
				.build() // Builds the Player object
		player = exoPlayer
		val radioAudioAttributes = AudioAttributes.Builder()
				.setUsage(C.USAGE_MEDIA)
				.setContentType(C.CONTENT_TYPE_SPEECH)
				.build()

		exoPlayer.setAudioAttributes(radioAudioAttributes, false)

		// Configure the PlayerNotificationManager
		playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
				applicationContext,
				PLAYBACK_CHANNEL_ID,
				R.string.radio_channel_name,
				R.string.radio_channel_description,
				PLAYBACK_NOTIFICATION_ID,
				object : PlayerNotificationManager.MediaDescriptionAdapter {
					override fun getCurrentContentTitle(player: Player): String = title
					override fun createCurrentContentIntent(player: Player): PendingIntent? =
							PendingIntent.getActivity(
									applicationContext,
									0,
									Intent(applicationContext, MainActivity::class.java),
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
					override fun getCurrentContentText(player: Player): String? = content
					// The icon is returned directly, so the callback is never used. A null icon
					// shows none.
					override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = icon
				},
				object : PlayerNotificationManager.NotificationListener {
					private var started = false
					// OnNotificationStarted: Call to Foreground. ExoPlayer 2.14 no longer calls it, so
					// the first onNotificationPosted does.
					fun onNotificationStarted(notificationId: Int, notification: Notification) {
						// Foreground state keeps playback running while no activity is visible.
						// The activity passed to logging may still be null.
						startForeground(notificationId, notification)
						FireBase.logFireBaseEvent("iniciou_radio", null, activity)
					}

					// OnNotificationCancelled: Stop the player, remove from Foreground and Stop the service
					override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
						// Order matters: stop playback first, then leave the foreground and remove
						// the notification, then end the service.
						player.stop()
						stopForeground(true)
						stopSelf()
					}

					// OnNotificationPosted: Call or stop from Foreground
					override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
						if (!started) { started = true; onNotificationStarted(notificationId, notification) }
						// Ongoing while playing. When paused, the notification stays, but the
						// service leaves the foreground and the system may stop it.
						if (ongoing)
							startForeground(notificationId, notification)
						else
							stopForeground(false)
					}
				})
				.apply {
					// Setting the information
					setColor(applicationContext.resources.getColor(R.color.plataforma_color))
					// Rewind and Fast Forward will be disabled
					setRewindIncrementMs(0)
					setFastForwardIncrementMs(0)
					// Only play/pause and stop remain, since rewind and fast forward use a zero
					// increment and previous/next are hidden.
					setUseNavigationActions(false)
					setUseNavigationActionsInCompactView(false)
					setUsePlayPauseActions(true)
					setUseStopAction(true)
					setPlayer(exoPlayer)
				}
	}

	/**
	 * A null argument keeps the previous value, so a field can't be cleared through this method.
	 */
	fun setInfo(title: String? = null, content: String? = null, icon: Bitmap? = null, activity: Activity?) {
		// Update the information shown in the notification
		title?.let { this.title = it }
		content?.let { this.content = it }
		icon?.let { this.icon = it }
		activity?.let { this.activity = it }
	}

	/**
	 * Call to Play a radio
	 */
	fun play(uri: Uri) {
		val userAgent = Util.getUserAgent(applicationContext, BuildConfig.APPLICATION_ID)
		val dataSourceFactory = DefaultHttpDataSourceFactory(userAgent)

		// This is the MediaSource representing the media to be played:
		val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
				.createMediaSource(uri)

		// Prepare the player with the source.
		player.prepare(audioSource)
		// Playback starts once enough is buffered. Each call replaces the previous source.
		player.playWhenReady = true
	}

	// OnDestroy

	override fun onDestroy() {
		super.onDestroy()
		// Detaching the player removes the playback notification.
		playerNotificationManager.setPlayer(null)
		player.release()
	}

	// Services

	override fun onBind(intent: Intent?): IBinder = mBinder

	// Binders

	inner class RadioServiceBinder : Binder() {
		fun getService() = this@RadioService
		/**
		 * Valid only after onCreate has set the player, which holds for any bound client.
		 */
		fun getPlayer() = player
	}

	// Companion

	companion object {
		/**
		 * Create a common instance for the Intent, repeating only what is defined always in this class
		 *
		 * @return A complete Intent with this Context defined
		 */
		fun newIntent(context: Context): Intent {
			return Intent(context, RadioService::class.java)
		}
	}
}
