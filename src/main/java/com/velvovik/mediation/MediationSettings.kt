package com.velvovik.mediation

import org.json.JSONObject

/**
 * A network entry's settings, a JSON object; text that is not JSON reads as empty.
 */
class MediationSettings(settings: String) : JSONObject(parse(settings)) {

    private companion object {
        /**
         * Only text whose first non-blank character is a brace is parsed; anything else becomes an
         * empty object.
         */
        fun parse(settings: String): String =
            if (settings.trimStart().startsWith("{")) settings else "{}"
    }
}
