# Sends m, the parts of a text component, to the players "to" selects, after the mod's [TPA] prefix
$tellraw $(to) ["",{"text":"[","color":"dark_gray"},{"text":"TPA","color":"aqua","bold":true},{"text":"] ","color":"dark_gray"},{"text":"","color":"yellow","extra":[$(m)]}]
