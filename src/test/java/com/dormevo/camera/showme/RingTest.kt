/*
 * Robolectric tests of the ring tab and the chart pages it opens, run against the test backend.
 * They cover the column list and first page of rings, playback toggled by tapping a row, paging
 * and refresh, a backend that fails, search with its history, and setting a downloaded ring as the
 * ringtone or being refused storage. ringTab opens the tab from MainActivity and returns its
 * fragment once the list adapter holds rows. row returns a bound row, or a view inside it, once
 * the RecyclerView has a holder at that position. Search history and stored settings are read back
 * through SearchHiUtils and MmkvUtil.
 */
package com.dormevo.camera.showme

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.RingDownloader
import com.dormevo.camera.showme.adapter.PFColumnListAdapter
import com.dormevo.camera.showme.dialogutils.PFPermissionWarningDialog
import com.dormevo.camera.showme.dialogutils.PFSetTingShowDialog
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.ring.PFClassifyRingActivity
import com.dormevo.camera.showme.ui.ring.PFRingFragment
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.SearchHiUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

class RingTest : AppTest() {


    /**
     * The default argument launches a fresh MainActivity. The fragment is looked up by the tag
     * "tab2" and is returned only after its list adapter has data, so callers can read rows at
     * once.
     */
    private fun ringTab(main: MainActivity = launch(MainActivity::class.java)): PFRingFragment {
        main.findViewById<View>(R.id.tv_tab_ring).performClick()
        val ring = main.supportFragmentManager.findFragmentByTag("tab2") as PFRingFragment
        idleUntil { ring.columnMPListAdapter!!.data.isNotEmpty() }
        return ring
    }

    /**
     * RecyclerView binds holders only for laid-out positions, so a holder must exist at the
     * position before the row is read. An id of 0 returns the whole row view; any other id returns
     * the child with that id.
     */
    private fun row(list: RecyclerView, position: Int, id: Int = 0): View {
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        return if (id == 0) item else item.findViewById(id)
    }

    /**
     * This is an inclusive range turned into strings: ids(1001, 1003) gives "1001", "1002",
     * "1003".
     */
    private fun ids(from: Int, to: Int) = (from..to).map { it.toString() }

    @Test
    fun ringTabFromStartListsPlaysAndOpensChart() {
        val main = mainFromStart()
        val ring = ringTab(main)

        assertEquals(listOf("每日铃声", "铃声榜", "闹铃榜", "轻音乐", "趣味"), ring.columnMPSubAdapter!!.data.map { it.name })
        // The first sub-column is the one selected when the tab opens.
        assertTrue(ring.columnMPSubAdapter!!.data[0].isSelected)
        val list = ring.columnMPListAdapter!!.data
        // The first page lists rings 1020 down to 1001, highest id first.
        assertEquals(ids(1001, 1020).reversed(), list.map { it.id })

        // Robolectric's media player shadow needs media info for a data source before it can
        // prepare it. This gives the first ring 12000 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list[0].audiourl), ShadowMediaPlayer.MediaInfo(12000, 0))
        val rows = main.findViewById<RecyclerView>(R.id.rcv_video_ring)
        row(rows, 0).performClick()
        idleUntil { ring.mMideaPlayer!!.isPlaying }
        assertTrue(list[0].isPlaying)
        // A second tap on the playing row stops it, and the bean's isPlaying flag follows the
        // player.
        row(rows, 0).performClick()
        assertFalse(ring.mMideaPlayer!!.isPlaying)
        assertFalse(list[0].isPlaying)

        main.findViewById<View>(R.id.tv_hot_ring).performClick()
        val chart = next(main) as PFClassifyRingActivity
        val chartList = chart.findViewById<RecyclerView>(R.id.rcv_video).adapter as PFColumnListAdapter
        idleUntil { chartList.data.isNotEmpty() }
        assertEquals("铃声榜", chart.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(listOf("1002", "1003", "1005"), chartList.data.take(3).map { it.id })
        assertEquals(11, chartList.data.size)
    }

    private fun chart(subId: String?, name: String) = launch(PFClassifyRingActivity::class.java,
        Intent(app, PFClassifyRingActivity::class.java).putExtra("subid", subId).putExtra("name", name))

    @Test
    fun chartRingEndingAfterARefreshToFewerRings() {
        // The 24 rows expected after load-more match the 20 + 4 the ring tab shows once its second
        // page arrives.
        val chart = chart("310301", "每日铃声")
        val rows = chart.findViewById<RecyclerView>(R.id.rcv_video)
        val list = rows.adapter as PFColumnListAdapter
        val refresh = chart.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        idleUntil { list.data.isNotEmpty() }
        refresh.autoLoadMore()
        idleUntil { list.data.size == 24 }
        // Row 22 lasts only 1000 ms, so it ends after the refresh below has cut the list to 20
        // rows, when index 22 no longer exists.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list.data[22].audiourl), ShadowMediaPlayer.MediaInfo(1000, 0))
        // Position 22 lies below the first screen, so it is scrolled into view to get a bound
        // holder.
        rows.scrollToPosition(22)
        row(rows, 22).performClick()
        refresh.autoRefresh()
        idleUntil { list.data.size == 20 }
        idleFor(2)
        // No bean may be left marked as playing once the refresh has replaced the list.
        assertTrue(list.data.none { it.isPlaying })
    }

    @Test
    fun chartShowsRetryWhenItsColumnsFailToLoad() {
        // Under base + "none/", every request path starts with none/. The backend's route matches
        // no such prefix and answers 404, so the page shows its no-network view.
        System.setProperty("showme.backend", backend.base + "none/")
        val chart = try {
            chart(null, "铃声榜").also { c -> idleUntil { c.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE } }
        } finally {
            System.setProperty("showme.backend", backend.base)
        }
        chart.findViewById<View>(R.id.tv_try_again).performClick()
        // The retry reaches the restored base and loads the same 11 rings as the chart opened from
        // the ring tab.
        idleUntil { (chart.findViewById<RecyclerView>(R.id.rcv_video).adapter as PFColumnListAdapter).data.size == 11 }
    }

    @Test
    fun secondPageAddsTheRestBelowTheShownRings() {
        val ring = ringTab()
        ring.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        idleUntil { ring.columnMPListAdapter!!.data.size > 20 }
        // The second page's four rings are appended after the first twenty, with the shown rows
        // kept in place.
        assertEquals(ids(1001, 1020).reversed() + ids(1021, 1024).reversed(), ring.columnMPListAdapter!!.data.map { it.id })
    }

    @Test
    fun searchFindsByWordAndRecordsHistory() {
        val ring = ringTab()
        // The word is padded with spaces, and the history checks below expect it trimmed.
        // IME_ACTION_SEARCH plays the keyboard's search key.
        ring.requireView().findViewById<EditText>(R.id.ring_r).apply { setText(" 钢琴 ") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { ring.searchMPAdapter!!.data.isNotEmpty() }
        assertEquals(listOf("雨后钢琴", "钢琴练习曲"), ring.searchMPAdapter!!.data.map { it.title })
        assertEquals(listOf("钢琴"), SearchHiUtils().getHistoryList())
        assertEquals(listOf("钢琴"), ring.searchMPHistoryAdapter!!.data)
    }

    @Test
    fun tappedHistoryRowSearchesThatWord() {
        // The words are stored before the tab opens. Row 1 of the history list then shows the
        // first word inserted.
        SearchHiUtils().insertHistory("钢琴")
        SearchHiUtils().insertHistory("木子")
        val ring = ringTab()
        ring.requireView().findViewById<View>(R.id.rr_ring).performClick()
        val shown = row(ring.requireView().findViewById(R.id.re_ring_ssls), 1)
        val word = shown.findViewById<TextView>(R.id.tv_clean_name).text.toString()
        assertEquals("钢琴", word)
        shown.performClick()
        // Tapping a history row copies its word into searchContent and runs that search.
        assertEquals(word, ring.searchContent)
        idleUntil { ring.searchMPAdapter!!.data.isNotEmpty() }
        // Each result has the word in its title or singer, because the backend's search matches
        // either field.
        assertTrue(ring.searchMPAdapter!!.data.all { word in it.title + it.singer })
        // After searching a word already in history, each word is stored once: the word inserted
        // last first, then the tapped word.
        assertEquals(listOf("木子", "钢琴"), SearchHiUtils().getHistoryList())
    }

    @Test
    fun downloadedRingBecomesTheRingtone() {
        // With these permissions granted up front, tapping the set-ring button goes on to download
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS)
        val ring = ringTab()
        val bean = ring.columnMPListAdapter!!.data[0]
        row(ring.requireView().findViewById(R.id.rcv_video_ring), 0, R.id.tv_set_ls).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is PFSetTingShowDialog }

        val path = RingDownloader.getFilePath(bean.audiourl)
        // The backend serves a 44-byte WAV header plus 8000 one-byte samples per second of
        // duration. A 3-second ring is therefore 44 + 24000 = 24044 bytes.
        assertEquals(44L + 8000 * bean.duration.toInt(), File(path).length())
        // The system ringtone setting must point at a MediaStore audio row flagged IS_RINGTONE,
        // and that row's content must equal the downloaded file byte for byte.
        val ringtone = Uri.parse(Settings.System.getString(app.contentResolver, Settings.System.RINGTONE))
        app.contentResolver.query(ringtone, arrayOf(MediaStore.Audio.Media.IS_RINGTONE), null, null, null)!!.use {
            assertTrue(it.moveToFirst() && it.getInt(0) == 1)
        }
        assertTrue(File(path).readBytes().contentEquals(app.contentResolver.openInputStream(ringtone)!!.use { it.readBytes() }))
        // The set-ring dialog must be shown exactly once for one tap.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is PFSetTingShowDialog })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Confirming the dialog stores the downloaded file's path under the key "CallShowRing".
        assertEquals(path, MmkvUtil.getString("CallShowRing"))
    }

    @Test
    fun refusedStorageShowsWarning() {
        val ring = ringTab()
        val main = ring.requireActivity()
        row(ring.requireView().findViewById(R.id.rcv_video_ring), 0, R.id.tv_set_ls).performClick()
        // The shadow records the permission request the tap made. Answering it with
        // PERMISSION_DENIED for each requested permission plays a user who refuses.
        val asked = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idleUntil { ShadowDialog.getLatestDialog() is PFPermissionWarningDialog }
        // After refusal, no file may exist at the ring's download path.
        assertFalse(File(RingDownloader.getFilePath(ring.columnMPListAdapter!!.data[0].audiourl)).exists())
    }
}
