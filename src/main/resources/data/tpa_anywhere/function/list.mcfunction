# tpa or tpahere without a player: who can be asked, with the command that asks them
function tpa_anywhere:tell {to:"@s",m:'"Players you can send a request to:"'}
tag @s add tpaw.r
$execute as @a[tag=!tpaw.r,scores={tpaw.id=10..}] run tellraw @a[tag=tpaw.r] [" ",{"selector":"@s"},{"text":"  /trigger $(t) set ","color":"gray"},{"score":{"name":"@s","objective":"tpaw.id"},"color":"gray"}]
tag @s remove tpaw.r
