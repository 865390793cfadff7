function tpa_anywhere:untag
scoreboard players operation #to tpaw.tmp = @s tpaw.to
scoreboard players set @s tpaw.to 0
execute as @a if score @s tpaw.key = #to tpaw.tmp run tag @s add tpaw.t
function tpa_anywhere:tell {to:"@s",m:'"Your teleport request to ",{"selector":"@a[tag=tpaw.t]"}," expired."'}
function tpa_anywhere:tell {to:"@a[tag=tpaw.t]",m:'"The teleport request from ",{"selector":"@s"}," expired."'}
