# For operators: every setting, its value and how to change it. Saved to config/tpa_anywhere.properties at server stop
function tpa_anywhere:tell {to:"@s",m:'"Settings (seconds, levels, or 1 for on and 0 for off):"'}
function tpa_anywhere:setting {k:"timeout"}
function tpa_anywhere:setting {k:"request_cooldown"}
function tpa_anywhere:setting {k:"teleport_cooldown"}
function tpa_anywhere:setting {k:"warmup"}
function tpa_anywhere:setting {k:"xp_cost"}
function tpa_anywhere:setting {k:"cancel_on_move"}
function tpa_anywhere:setting {k:"allow_tpahere"}
function tpa_anywhere:setting {k:"cross_dimension"}
function tpa_anywhere:setting {k:"sounds"}
function tpa_anywhere:setting {k:"particles"}
function tpa_anywhere:setting {k:"actionbar"}
function tpa_anywhere:setting {k:"join_message"}
