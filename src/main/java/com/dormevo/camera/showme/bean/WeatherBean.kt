package com.dormevo.camera.showme.bean

/** Weather for a watermark, with its news items (the watermark chooser's listener takes a list of them). */
class WeatherBean {
    class NewsBean
}
