package zalrazo.activities

import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.belnotra.weather.app.R

open class BaseAdActivity : AppCompatActivity() {
    // Wraps the given layout inside the content frame of the shared ad layout
    override fun setContentView(layoutResID : Int) {
        val baseLayout : RelativeLayout = layoutInflater.inflate(R.layout.activity_base_ad, null) as RelativeLayout
        val contentFrameLayout : FrameLayout = baseLayout.findViewById(R.id.content_frame)
        // Attaching to the frame keeps the inflated root's layout params.
        layoutInflater.inflate(layoutResID, contentFrameLayout, true)
        // The View overload is called, so this override never recurses.
        super.setContentView(baseLayout)
    }
}
