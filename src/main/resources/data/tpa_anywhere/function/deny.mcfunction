function tpa_anywhere:find {t:"tpdeny"}
execute unless entity @a[tag=tpaw.r] run return 0
scoreboard players set @a[tag=tpaw.r] tpaw.to 0
function tpa_anywhere:tell {to:"@a[tag=tpaw.b]",m:'{"selector":"@s"}," denied the request of ",{"selector":"@a[tag=tpaw.r]"},"."'}
