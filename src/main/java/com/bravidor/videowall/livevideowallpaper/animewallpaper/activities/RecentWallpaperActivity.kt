/*
 * Shows a three-column grid of wallpapers for the category name passed in the launching intent,
 * and opens a detail screen when a cell is tapped. onCreate sets up the toolbar and grid, then
 * posts connectionCheckTask to a main-thread handler. That task re-checks connectivity every
 * second until a network is up, then loads the list once, guarded by firstLoad. "Recent" and
 * "Random" read from WallpaperRepository, while named characters are parsed from bundled raw JSON;
 * in both cases the SavedWallModel list is copied into OnlineWallModel entries that
 * WallpaperAdapter binds. The adapter shows at most DisplayLimit.itemCount cells and posts to the
 * same handler, which onDestroy clears of both tasks.
 */
package com.bravidor.videowall.livevideowallpaper.animewallpaper.activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.gson.Gson
import com.bravidor.videowall.livevideowallpaper.animewallpaper.R
import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.OnlineWallModel
import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.SavedWallModel
import com.zipoapps.premiumhelper.util.DisplayLimit

import sorting.MostPopularComparator
import repository.SavedWallListType
import repository.WallpaperRepository
import repository.WallpaperRepository.WallpaperSource

import java.text.DecimalFormat

import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.min
import kotlin.math.pow

class RecentWallpaperActivity : AppCompatActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var processingBar: ProgressBar

    /**
     * Set from the intent's "name" extra, which must be present: the `!!` throws if it is missing,
     * and if there are no extras at all the property stays uninitialized and the title check below
     * throws.
     */
    lateinit var category: String
    lateinit var categoryName: String
    lateinit var toolbar: Toolbar
    /**
     * Handed to WallpaperAdapter by reference, so the adapter reads whatever this list holds; it
     * is cleared and refilled rather than replaced.
     */
    lateinit var onlineWallModels: ArrayList<OnlineWallModel>
    /**
     * Unlike onlineWallModels, this is reassigned on load to the list returned by the repository
     * or parsed from JSON.
     */
    lateinit var savedWallModels: ArrayList<SavedWallModel>
    lateinit var layoutManager: GridLayoutManager
    lateinit var noInternetView: LottieAnimationView
    /**
     * Null until the first successful load. The span lookup dereferences it, which works because
     * the grid only asks for span sizes once it has an adapter with items.
     */
    var adapter: WallpaperAdapter? = null

    /**
     * Keeps a load from running twice if connectionCheckTask is posted again after the data is
     * already in place.
     */
    var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_most_recent_wallpaper)

        // Sets the shared display limit to 19. getItemCount caps the grid at this many cells, and
        // binding the 19th cell (position 18) shows processingBar.
        DisplayLimit.itemCount = 19


        intent.extras?.let {
            category = it.getString("name")!!
            it.getString("id")
        }


        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)



        // "Recent" and "Random" are keys with localized titles; any other category name is shown
        // as the title verbatim.
        if (category == "Recent") {
            toolbar.setTitle(R.string.most_popular_wallpapers)
        } else {
            if (category == "Random") {
                toolbar.setTitle(R.string.trending_wallpapers)
            } else {
                toolbar.title = category
            }
        }

        categoryName = category
        toolbar.setNavigationOnClickListener {
            finish()
        }
        noInternetView = findViewById(R.id.no_internet)
        progressBar = findViewById(R.id.progress_bar)
        processingBar = findViewById(R.id.pbProcessing)
        recyclerView = findViewById(R.id.recycler_view_online_wallpaper_main)



        // Three columns; the span lookup below decides how many of them each cell uses.
        layoutManager =
            GridLayoutManager(this, 3)
        // Wallpaper cells (type 2) take one of the three columns, so three fit per row; any other
        // type spans all three and gets a row to itself.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter!!.getItemViewType(position) == 2) {
                    1
                } else {
                    3
                }


            }
        }
        savedWallModels = ArrayList()
        onlineWallModels = ArrayList()
        recyclerView.layoutManager = layoutManager
        // Caching up to 20 off-screen cells means scrolling back within that range rebinds
        // nothing, so no new Glide requests are made for those cells.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(20)
        recyclerView.isDrawingCacheEnabled = true
        recyclerView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH



        // Runs the check on the next main-loop pass. If it finds no connection, it keeps
        // re-posting itself until one appears or onDestroy removes it.
        handler.post(connectionCheckTask)
    }


    /**
     * All UI and list work happens here, on the main looper through handler. It builds the list
     * and adapter only when firstLoad is true, then stops rescheduling itself.
     */
    val connectionCheckTask = object : Runnable {
        override fun run() {
            // Check internet connectivity
            val connectivityManager =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, which is treated the
            // same as a network that is not connected.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            val isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
            if (isConnected) {
                // Perform actions when internet is connected
                noInternetView.visibility = View.GONE

                // Perform actions when internet is connected
                if (category == "Recent" || category == "Random") {

                    // Category names other than these two go to the branch that reads bundled JSON
                    // instead.
                    if (firstLoad) {
                        savedWallModels.clear()

                        if (category == "Recent") {
                            // The repository result replaces the cleared list. It is then ordered
                            // by MostPopularComparator, so this category always shows in the same
                            // order.
                            savedWallModels = WallpaperRepository.getWallpapers(
                                this@RecentWallpaperActivity,
                                WallpaperSource.WALLPAPER_MOST_POPULAR
                            )

                            savedWallModels.sortWith(MostPopularComparator())

                        } else {
                            if (category == "Random") {
                                // Trending items are shuffled, so their order differs on each
                                // load.
                                savedWallModels = WallpaperRepository.getWallpapers(
                                    this@RecentWallpaperActivity,
                                    WallpaperSource.WALLPAPER_TRENDING
                                )

                                savedWallModels.shuffle()

                            } else {
                                savedWallModels.reverse()
                            }
                        }

                        // Each saved entry becomes one OnlineWallModel with the same link, name,
                        // id and views. The third argument is "recent" for every category.
                        onlineWallModels.clear()
                        for (i in savedWallModels.indices) {
                            onlineWallModels.add(
                                OnlineWallModel(
                                    savedWallModels[i].link,
                                    savedWallModels[i].name,
                                    "recent",
                                    savedWallModels[i].id,
                                    savedWallModels[i].views
                                )
                            )
                        }

                        // A new adapter is created with the filled list and the category name,
                        // which is later passed to the detail screen as "category_name".
                        adapter = WallpaperAdapter(
                            this@RecentWallpaperActivity,
                            onlineWallModels,
                            categoryName
                        )

                        // The spinner is hidden only after the adapter is attached, so it stays up
                        // during the offline wait.
                        recyclerView.adapter = adapter
                        progressBar.visibility = View.GONE

                        firstLoad = false
                    }

                } else {
                    if (firstLoad) {
                        savedWallModels.clear()

                        // Maps the display name to a position. Names not listed give -1, which the
                        // next mapping turns into null.
                        val categoryIndex = when (category) {
                            "Hisoka" -> 0
                            "Kirito" -> 1
                            "Naruto" -> 2
                            "Ichigo Kurosaki" -> 3
                            "Asuna Yuuiki" -> 4
                            "Tanjiro Kamado" -> 5
                            "Hachiman" -> 6
                            "Rem" -> 7
                            "Goku" -> 8
                            "Edward Elric" -> 9
                            "Eren Yeager" -> 10
                            "Itachi Uchiha" -> 11
                            "Motoko Kusanagi" -> 12
                            "One Piece" -> 13
                            else -> -1

                        }

                        val wallCategory = when (categoryIndex) {
                            0 -> WallpaperRepository.WallpaperCategory.CATEGORY_HISOKA
                            1 -> WallpaperRepository.WallpaperCategory.CATEGORY_KIRITO
                            2 -> WallpaperRepository.WallpaperCategory.CATEGORY_NARUTO
                            3 -> WallpaperRepository.WallpaperCategory.CATEGORY_ICHIGO_KUROSAKI
                            4 -> WallpaperRepository.WallpaperCategory.CATEGORY_ASUNA_YUUIKI
                            5 -> WallpaperRepository.WallpaperCategory.CATEGORY_TANJIRO_KAMADO
                            6 -> WallpaperRepository.WallpaperCategory.CATEGORY_HACHIMAN
                            7 -> WallpaperRepository.WallpaperCategory.CATEGORY_REM
                            8 -> WallpaperRepository.WallpaperCategory.CATEGORY_GOKU
                            9 -> WallpaperRepository.WallpaperCategory.CATEGORY_EDWARD_ELRIC
                            10 -> WallpaperRepository.WallpaperCategory.CATEGORY_EREN_YEAGER
                            11 -> WallpaperRepository.WallpaperCategory.CATEGORY_ITACHI_UCHIHA
                            12 -> WallpaperRepository.WallpaperCategory.CATEGORY_MOTOKO_KUSANAGI
                            13 -> WallpaperRepository.WallpaperCategory.CATEGORY_ONE_PIECE
                            else -> null
                        }

                        // With no matching category, this block is skipped and savedWallModels
                        // stays the empty list cleared above, so the grid is attached with zero
                        // items.
                        wallCategory?.apply {
                            // This `when` is an expression without an else branch, so Kotlin
                            // requires it to cover every WallpaperCategory constant; adding a
                            // constant means adding a raw resource here.
                            val resourceId = when (wallCategory) {
                                WallpaperRepository.WallpaperCategory.CATEGORY_HISOKA -> R.raw.category_hisoka
                                WallpaperRepository.WallpaperCategory.CATEGORY_KIRITO -> R.raw.category_kirito
                                WallpaperRepository.WallpaperCategory.CATEGORY_NARUTO -> R.raw.category_naruto
                                WallpaperRepository.WallpaperCategory.CATEGORY_EDWARD_ELRIC -> R.raw.category_edward_elric
                                WallpaperRepository.WallpaperCategory.CATEGORY_GOKU -> R.raw.category_goku
                                WallpaperRepository.WallpaperCategory.CATEGORY_EREN_YEAGER -> R.raw.category_eren_yeager
                                WallpaperRepository.WallpaperCategory.CATEGORY_ICHIGO_KUROSAKI -> R.raw.category_ichigo_kurasaki
                                WallpaperRepository.WallpaperCategory.CATEGORY_ASUNA_YUUIKI -> R.raw.category_asuna_yuuiki
                                WallpaperRepository.WallpaperCategory.CATEGORY_TANJIRO_KAMADO -> R.raw.category_tanjiro_kamado
                                WallpaperRepository.WallpaperCategory.CATEGORY_HACHIMAN -> R.raw.category_hachiman
                                WallpaperRepository.WallpaperCategory.CATEGORY_REM -> R.raw.category_rem
                                WallpaperRepository.WallpaperCategory.CATEGORY_ITACHI_UCHIHA -> R.raw.category_itachi_uchiha
                                WallpaperRepository.WallpaperCategory.CATEGORY_MOTOKO_KUSANAGI -> R.raw.category_motoko_kusanagi
                                WallpaperRepository.WallpaperCategory.CATEGORY_ONE_PIECE -> R.raw.category_one_piece
                            }

                            // use closes the reader, and with it the raw stream, even if reading
                            // throws.
                            val inputStream = resources.openRawResource(resourceId)
                            val text = inputStream.bufferedReader().use { it.readText() }
                            // SavedWallListType supplies the generic list type that Gson needs to
                            // build SavedWallModel elements instead of untyped maps.
                            val parsedList = Gson().fromJson<ArrayList<SavedWallModel>>(text, SavedWallListType().type)
                            // Links in the JSON are relative paths, so each non-empty link gets
                            // the fixed base address prepended. Empty links are left empty.
                            parsedList.forEach {
                                if (it.link.isNotEmpty()) {
                                    it.link = "https://cdn.example${it.link}"
                                }
                            }
                            savedWallModels = parsedList
                        }


                        // Character categories are shuffled on every load, like "Random".
                        savedWallModels.shuffle()

                        onlineWallModels.clear()
                        for (i in savedWallModels.indices) {
                            onlineWallModels.add(
                                OnlineWallModel(
                                    savedWallModels[i].link,
                                    savedWallModels[i].name,
                                    "recent",
                                    savedWallModels[i].id,
                                    savedWallModels[i].views
                                )
                            )
                        }

                        adapter = WallpaperAdapter(
                            this@RecentWallpaperActivity,
                            onlineWallModels,
                            categoryName
                        )
                        recyclerView.adapter = adapter
                        progressBar.visibility = View.GONE

                        firstLoad = false
                    }
                }

                // Stop the task
                handler.removeCallbacks(this)
            } else {
                // Display "No Internet Connection" UI here
                noInternetView.visibility = View.VISIBLE
                // Retry checking connectivity after a short delay
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Created with the activity instance, before onCreate posts to it. The adapter's
     * hideProgressTask shares it, so onDestroy can cancel both.
     */
    val handler = Handler(Looper.getMainLooper())
    val hideProgressTask = Runnable {
        // Hide the progress bar
        processingBar.visibility = View.GONE
    }

    /**
     * Removing both runnables keeps the handler from touching views after the activity is
     * destroyed, including a hide still pending from its 5-second delay.
     */
    override fun onDestroy() {
        handler.removeCallbacks(connectionCheckTask)
        handler.removeCallbacks(hideProgressTask)
        super.onDestroy()
    }

    /**
     * An inner class, so it reads the activity's handler, processingBar and hideProgressTask
     * directly.
     */
    inner class WallpaperAdapter(
        val context: Context,
        val models: ArrayList<OnlineWallModel>,
        val categoryName: String
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Always false here, so every detail screen gets "isPremium" = false and the holder never
         * shows the video icon.
         */
        val premium = false

        /**
         * Both view types inflate the same wallpaper layout. Only type 2 cells are filled in on
         * bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.online_wallpaper_model, null)

            return WallpaperViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

                // Type 1 entries, those whose link and name are both "admob", are left as inflated
                // and get no image, count or click handling.
                if (holder.itemViewType == 1) {

                } else {
                    if (holder is WallpaperViewHolder) {
                        // With DiskCacheStrategy.ALL, both the downloaded source and the resized
                        // result are cached on disk. The listener only hides the cell's progress
                        // indicator.
                        Glide.with(context).load(models[position].link)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(ImageLoadCallback(holder))
                            .into(holder.photoView)


                        // Shows the view count in a short form. Example: 15300 gives log10 ≈ 4.18,
                        // base 4 and suffixIndex 1; 15300 / 10^3 = 15.3 gives "15.3K". A count of
                        // 999 gives base 2 and is printed as "999".
                        val entry = models[position].views
                        // Assigning suffix values
                        // Format the download count
                        val suffixList = charArrayOf(' ', 'K', 'M', 'B', 'T', 'P', 'E')
                        val number = entry.toDouble()
                        val base = floor(log10(number)).toInt()
                        val suffixIndex = base / 3

                        // The base >= 3 check comes first, so for 0, where log10 is negative
                        // infinity and base becomes Int.MIN_VALUE, suffixIndex is never used and
                        // the count is printed as "0".
                        val formattedText1 = if (base >= 3 && suffixIndex < suffixList.size) {
                            val dividedValue = number / 10.0.pow((suffixIndex * 3).toDouble())

                            DecimalFormat("#0.0").format(dividedValue) + suffixList[suffixIndex]
                        } else {
                            // Counts under 1000 use the grouping pattern, which only adds
                            // separators at four digits or more.
                            DecimalFormat("#,##0").format(entry)
                        }

// Set the formatted text to your view
                        holder.downloadCounter.text = formattedText1.toString()

                        // Both the text area and the image open the same detail screen with
                        // identical extras. position is captured at bind time and used both to
                        // pick the model and as the "pos" extra.
                        holder.clickArea.setOnClickListener {
                            val intent = Intent(context, OnlineViewWallActivity::class.java)
                            intent.putExtra("keyimage", models[position].link)
                            intent.putExtra("name", models[position].name)
                            intent.putExtra("id", models[position].id)
                            intent.putExtra("views", models[position].views)
                            intent.putExtra("isPremium", premium)
                            intent.putExtra("pos", position)
                            intent.putExtra("category_name", categoryName)
                            context.startActivity(intent)
                        }

                        // PhotoView handles its own touches, so it needs this listener in addition
                        // to the one on clickArea.
                        holder.photoView.setOnClickListener {
                            val intent = Intent(context, OnlineViewWallActivity::class.java)
                            intent.putExtra("keyimage", models[position].link)
                            intent.putExtra("name", models[position].name)
                            intent.putExtra("id", models[position].id)
                            intent.putExtra("views", models[position].views)
                            intent.putExtra("isPremium", premium)
                            intent.putExtra("pos", position)
                            intent.putExtra("category_name", categoryName)
                            context.startActivity(intent)
                        }

                        // Fires only when the cell at the display limit's last index is bound.
                        // Each such bind shows processingBar again and queues another hide 5
                        // seconds later.
                        if (position + 1 == DisplayLimit.itemCount) {

                            // Post a delayed task to hide the progress bar after 5 seconds
                            processingBar.visibility = View.VISIBLE
                            handler.postDelayed(hideProgressTask, 5000)
                        }
                    }
                }
            }

        /**
         * Example: with 50 models and a limit of 19, the grid shows 19 cells; with 10 models it
         * shows 10.
         */
        override fun getItemCount(): Int {
            // Return the minimum of models.size and the display limit
            return min(models.size, DisplayLimit.itemCount)
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                // A model whose link and name are both "admob" becomes a full-width type 1 cell;
                // all others are wallpaper cells.
                models[position].link == "admob" && models[position].name == "admob" -> 1
                else -> 2
            }
        }


        /**
         * Looks up each view once when the holder is created, so binding does not search the
         * layout again.
         */
        inner class WallpaperViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val photoView: PhotoView = itemView.findViewById(R.id.image1)
            val downloadCounter: TextView = itemView.findViewById(R.id.tv_download_counter)
            val clickArea: LinearLayout = itemView.findViewById(R.id.ll_click)
            val progressIndicator:LinearProgressIndicator = itemView.findViewById(R.id.progress_bar)
            init {
                val premiumIcon: LottieAnimationView = itemView.findViewById(R.id.premium)
                val videoIcon: ImageView = itemView.findViewById(R.id.video_icon)

                // premium is always false here, so the video icon keeps the visibility set in the
                // layout.
                if (premium) {
                    videoIcon.visibility = View.VISIBLE
                }
            }
        }

        /**
         * One listener per bind, holding the holder whose indicator it hides when the load
         * finishes, whether it succeeds or fails.
         */
        inner class ImageLoadCallback(private val holder: WallpaperViewHolder) : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Image load succeeded
                holder.progressIndicator.visibility = View.GONE
                // Returning false lets Glide go on to place the drawable into the PhotoView as
                // usual.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                // Image load failed
                holder.progressIndicator.visibility = View.GONE
                // Returning false lets Glide apply its normal failure handling to the target. The
                // indicator is hidden either way.
                return false
            }
        }


    }

}
