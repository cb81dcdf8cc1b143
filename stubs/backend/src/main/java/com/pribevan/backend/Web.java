// Part of the backend stand-in: the static web pages of seed.json, images, and the stand-in's own test paths.
package com.pribevan.backend;

import com.google.gson.JsonArray;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

final class Web {
    private Web() {
    }

    static void routes(Backend b) {
        b.store.seed.getAsJsonObject("pages").entrySet().forEach(e -> {
            JsonArray tb = e.getValue().getAsJsonArray();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + tb.get(0).getAsString()
                    + "</title></head><body><h1>" + tb.get(0).getAsString() + "</h1><p>" + tb.get(1).getAsString()
                    + "</p></body></html>";
            b.on("GET", e.getKey(), r -> html);
        });
        b.on("GET", "/img/{name}", r -> png(r.p("name")));
        b.on("GET", "/pro_img/pro_share_img/{name}", r -> png(r.p("name")));
        // the phone's inbox: the last SMS code sent to a number ("" when none)
        b.on("GET", "/_test/sms", r -> {
            String code = b.store.lastSms(r.q("phone"));
            return code == null ? "" : code;
        });
    }

    /** A plain square in a colour taken from the name, standing for the picture of that name. */
    private static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
