/*
 * Shows web content in a WebView built in code, with its setup and load target chosen by the
 * "type" extra that start puts in the intent. configWeb creates the WebView, adds it to root,
 * starts the load chosen by type and then records startTime. When the page finishes,
 * onPageFinished reads startTime so the placeholder stays up at least 800 ms before disablePlace
 * fades it out. Any navigation is first offered to CommonUtils.openItemAction, which can claim it.
 * onDestroy destroys the WebView and clears web.
 */
package com.evlara.tiku.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.formatDate
import com.evlara.tiku.repository.HttpRepository
import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import kotlinx.android.synthetic.main.activity_web.*
import java.util.Date

class WebActivity: BaseActivity() {
	var web: WebView ? = null
	var startTime = 0L

	@SuppressLint("SetJavaScriptEnabled")
	private fun configWeb() {
		web = WebView(this)

		with (web!!) {
			settings.apply {
				javaScriptEnabled = true
				loadWithOverviewMode = true
			}

			isHorizontalScrollBarEnabled = false
			isVerticalScrollBarEnabled = false

			settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
			webViewClient = object: WebViewClient(){
				override fun onPageFinished(view: WebView?, url: String?) {
					super.onPageFinished(view, url)

					// For check-in pages, once loading ends, a javascript: URL calls the page's
					// loadCheck function with the current user id and the formatted current date.
					if (intent.getIntExtra("type", TYPE_NORMAL) == TYPE_CHECK_IN) {
						web?.apply {
							loadUrl(String.format("javascript:loadCheck('%s',%d)", HttpRepository.fetchUserId(), Date().formatDate()))
						}
					}

					runOnUiThread {
						if (intent.getIntExtra("type", TYPE_NORMAL) == TYPE_NOTE) {
							toolTitle.text = "笔记"
						} else {
							toolTitle.text = view?.title
						}

						// keep the placeholder visible for at least 800 ms
						val pt = System.currentTimeMillis() - startTime
						// Example: if the page finishes 300 ms after startTime, pt is 300 and
						// disablePlace runs 500 ms later; at 900 ms it runs at once.
						if (pt < 800) {
							postDelayed({ disablePlace() }, 800 - pt)
						} else {
							disablePlace()
						}
					}
				}

				// Both overloads go through openItemAction; returning true stops the WebView from
				// loading the URL itself, otherwise the default handling applies. The String
				// overload is the deprecated form of the same callback.
				override fun shouldOverrideUrlLoading(
					view: WebView?,
					request: WebResourceRequest?
				): Boolean {
					if (request?.url != null) {
						if (CommonUtils.openItemAction(this@WebActivity, request.url)) {
							return true
						}
					}
					return super.shouldOverrideUrlLoading(view, request)
				}

				override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
					if (!TextUtils.isEmpty(url)) {
						if (CommonUtils.openItemAction(this@WebActivity, Uri.parse(url))) {
							return true
						}
					}
					return super.shouldOverrideUrlLoading(view, url)
				}
			}
		}

		root.addView(web)
		// For TYPE_NOTE the "url" extra is used as a note id in an API path; TYPE_LOCAL starts no
		// load; any other type loads the extra directly, or an empty string when it is missing.
		when (intent.getIntExtra("type", TYPE_NORMAL)) {
			TYPE_NOTE -> {
				web?.loadUrl(String.format("%s/v1/web/note?id=%s", "https://api.quizsite.example", intent.getStringExtra("url")))
			}
			TYPE_LOCAL -> {

			}
			else -> {
				web?.loadUrl(intent.getStringExtra("url") ?: "")
			}
		}

		// Set only after the load is issued; onPageFinished measures the placeholder's shown time
		// from this moment.
		startTime = System.currentTimeMillis()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_web)

		with (toolTitle) {
			text = ""
			maxLines = 1
			ellipsize = TextUtils.TruncateAt.END
		}

		if (intent.getIntExtra("type", TYPE_NORMAL) == TYPE_NOTE) {
			toolBarRight.text = "分享"
			toolBarRight.setOnClickListener {

			}
		}

		configWeb()
	}

	/**
	 * Can run from a delayed post after the activity has finished, hence the isDestroyed check. It
	 * stops and hides the animation, then fades the container from alpha 1 to 0 over 200 ms and
	 * hides it when the fade stops.
	 */
	fun disablePlace() {
		if (isDestroyed) return

		if (findViewById<LottieAnimationView>(R.id.placeLottie).visibility == View.VISIBLE) {
			findViewById<LottieAnimationView>(R.id.placeLottie).cancelAnimation()
			findViewById<LottieAnimationView>(R.id.placeLottie).visibility = View.GONE
		}

		ViewAnimator.animate(findViewById<FrameLayout>(R.id.placeContainer))
			.alpha(1f, 0f)
			.duration(200)
			.onStop(object: AnimationListener.Stop {
				override fun onStop() {
					findViewById<FrameLayout>(R.id.placeContainer).visibility = View.GONE;
				}
			})
			.start()
	}

	override fun onDestroy() {
		super.onDestroy()
		// After this, web is null, so a later web?.apply in a pending callback does nothing.
		web?.apply {
			clearHistory()
			destroy()
		}
		root.removeAllViews()
		web = null
	}
	companion object {
		const val TYPE_NORMAL = 0
		const val TYPE_CHECK_IN = 1
		const val TYPE_NOTE = 2
		const val TYPE_LOCAL = 3

		/**
		 * The two extras set here are the only inputs onCreate and configWeb read from the intent.
		 */
		fun start(context: Context, url: String, type: Int = TYPE_NORMAL) {
			Intent(context, WebActivity::class.java).apply {
				putExtra("url", url)
				putExtra("type", type)

				context.startActivity(this)
			}
		}
	}
}
