package com.samsung.music.loader;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.AlertItem;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The account's alerts, which come with its sign-in ({@code <alert type title message positiveLabel positiveUrl
 * neutralLabel neutralUrl negativeLabel negativeUrl inPlace/>}): they become the session's alerts, which the LOGIN
 * launch shows (none: null).
 */
public class AlertLoader extends CatalogLoader {
    private final MusicApplication app;

    public AlertLoader(MusicApplication app) {
        super(null, 0, 0);
        this.app = app;
    }

    @Override
    protected Object readRow(XmlPullParser p) {
        if (!"alert".equals(p.getName())) {
            return null;
        }
        AlertItem alert = new AlertItem();
        alert.type = Integer.parseInt(p.getAttributeValue(null, "type"));
        alert.title = p.getAttributeValue(null, "title");
        alert.message = p.getAttributeValue(null, "message");
        alert.positiveLabel = p.getAttributeValue(null, "positiveLabel");
        alert.positiveUrl = p.getAttributeValue(null, "positiveUrl");
        alert.neutralLabel = p.getAttributeValue(null, "neutralLabel");
        alert.neutralUrl = p.getAttributeValue(null, "neutralUrl");
        alert.negativeLabel = p.getAttributeValue(null, "negativeLabel");
        alert.negativeUrl = p.getAttributeValue(null, "negativeUrl");
        alert.inPlace = "true".equals(p.getAttributeValue(null, "inPlace"));
        return alert;
    }

    @Override
    public void onComplete() {
        app.session.alerts = rows.isEmpty() ? null : new ArrayList(rows);
    }
}
