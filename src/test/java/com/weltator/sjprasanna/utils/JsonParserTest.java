package com.weltator.sjprasanna.utils;

import android.database.MatrixCursor;

import com.weltator.sjprasanna.bean.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The parsing rules the screens rest on: missing or null fields, cart marking, no cart cursor. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    static String flags(VideoBean v) {
        return v.getTitle() + "|" + v.getIdFree() + v.getIsPurchased() + v.getAddedToLocalDB();
    }

    @Test
    public void missingOrNullFieldsReadAsDefaultsAndCartRowsMarkTheirVideos() throws Exception {
        JsonParser parser = new JsonParser("{\"header\":{\"errorCode\":0,\"errorMessage\":null},\"data\":{\"videos\":["
                + "{\"videoId\":\"7\",\"title\":null},"
                + "{\"videoId\":\"8\",\"title\":\"Scale\",\"idFree\":\"Y\",\"isPurchased\":\"Y\"}]}}");
        parser.parserResponseHeader();
        assertEquals(0, parser.getErrorCode());
        assertEquals("", parser.getErrorMessage());

        MatrixCursor cart = new MatrixCursor(new String[]{"_id", OrdersDBProvider.VIDEO_ID});
        cart.addRow(new Object[]{1, "8"});
        List<VideoBean> videos = parser.parseVideoList(cart);
        assertEquals("|NNN", flags(videos.get(0)));
        assertEquals("Scale|YYY", flags(videos.get(1)));
        assertEquals("Scale|YYN", flags(parser.parseDashboardVideoList(null).get(1)));
        assertEquals("Scale|YYN", flags(parser.parseVideoList(new MatrixCursor(new String[]{OrdersDBProvider.VIDEO_ID})).get(1)));

        JsonParser youtube = new JsonParser("{\"items\":[{\"id\":{\"kind\":\"youtube#channel\"},\"snippet\":{}},"
                + "{\"id\":{\"videoId\":\"v1\"},\"snippet\":{\"title\":\"Live\",\"publishedAt\":\"2026-10-01T10:00:00.000Z\"}}]}");
        List<VideoBean> channel = youtube.parseYoutubeChannelVideo();
        assertEquals(1, channel.size());
        assertEquals("v1", channel.get(0).getVideoId());
        assertEquals("", channel.get(0).getThumbnailImage());
        assertEquals("", youtube.parseNextPageToken());
    }
}
