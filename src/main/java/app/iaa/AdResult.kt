package app.iaa

/** An in-app ad as the click log (gamecenter.LogIaaControl) reports it; a null field is left out of the form. */
data class AdResult(val id: Int?, val format: Int?, val type: String?, val title: String?, val iaaUrl: String?)
